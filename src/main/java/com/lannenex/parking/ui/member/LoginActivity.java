/*
 * Declares an empty login screen whose behaviour comes entirely from BaseActivity.
 */
package com.lannenex.parking.ui.member;

import com.lannenex.parking.base.BaseActivity;

public class LoginActivity extends BaseActivity
{
}
