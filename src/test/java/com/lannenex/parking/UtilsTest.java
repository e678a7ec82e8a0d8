/*
 * Unit tests for the small helpers. They check StatusUtils order-status names, ParkBean.canPark on
 * the restNum text, MD5Uitls hex output, and JsonTUtils.parseObject filling beans from a
 * JSONObject. None of them needs Android or the backend.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannenex.parking.bean.Brand;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.bean.ParkBean;
import com.lannenex.parking.utils.JsonTUtils;
import com.lannenex.parking.utils.MD5Uitls;
import com.lannenex.parking.utils.StatusUtils;

import org.json.JSONObject;
import org.junit.Test;

public class UtilsTest {

	@Test
	public void statusCodesHaveNames() {
		// Array index i holds the name for code i + 1. For example, names[0] "预约成功" is checked
		// against code "1", up to names[6] for code "7".
		String[] names = { "预约成功", "预约失败", "预约取消", "已接单", "已停车", "未完成停车", "已完成" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], StatusUtils.GetStatusName(String.valueOf(i + 1)));
		}
		// Codes outside 1 to 7 and a null code both give the fallback name.
		assertEquals("未知状态", StatusUtils.GetStatusName("8"));
		assertEquals("未知状态", StatusUtils.GetStatusName(null));
	}

	@Test
	public void canParkOnlyWithSpacesLeft() {
		ParkBean park = new ParkBean();
		// A new ParkBean with no restNum set cannot be parked in.
		assertFalse(park.canPark());
		park.setRestNum("5");
		assertTrue(park.canPark());
		park.setRestNum("0");
		assertFalse(park.canPark());
		// "3.5" is not accepted as a count of free spaces, so a non-integer restNum reads as no
		// space.
		park.setRestNum("3.5");
		assertFalse(park.canPark());
	}

	@Test
	public void md5MatchesKnownVectors() {
		// Both are the standard MD5 digests of "" and "123456", written as 32 lowercase hex
		// characters.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Uitls.getMD5("".getBytes()));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Uitls.getMD5("123456".getBytes()));
	}

	@Test
	public void jsonFillsInheritedIdAndConvertsText() throws Exception {
		// Covers four cases in one object: the number 7 goes into the int id, the text "3" becomes
		// the Integer 3, a JSON null gives a null ssssId, and the unknown key "color" is ignored
		// without an error.
		CarItemBean car = JsonTUtils.parseObject(
				new JSONObject("{\"id\":7,\"carNo\":\"京A12345\",\"freeTimes\":\"3\",\"ssssId\":null,\"color\":\"red\"}"),
				CarItemBean.class);
		assertEquals(7, car.getId());
		assertEquals("京A12345", car.getCarNo());
		assertEquals(Integer.valueOf(3), car.getFreeTimes());
		assertNull(car.getSsssId());
	}

	@Test
	public void jsonSkipsArraysAndBadNumbers() throws Exception {
		// The cityList array is not mapped and stays null, while the plain string next to it still
		// fills in.
		Brand brand = JsonTUtils.parseObject(new JSONObject("{\"brandName\":\"AUDI\",\"cityList\":[{\"cityName\":\"北京\"}]}"),
				Brand.class);
		assertEquals("AUDI", brand.getBrandName());
		assertNull(brand.getCityList());
		// "x" cannot become a number, so accountId is left null instead of parseObject throwing.
		CarItemBean car = JsonTUtils.parseObject(new JSONObject("{\"accountId\":\"x\"}"), CarItemBean.class);
		assertNull(car.getAccountId());
	}
}
