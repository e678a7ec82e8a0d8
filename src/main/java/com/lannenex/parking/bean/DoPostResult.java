/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.lannenex.parking.bean;

public class DoPostResult {

}
