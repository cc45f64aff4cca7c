/*
 * Plain holder for one phone-call participant; all fields are public and start as null.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 电话呼叫用户信息
 */
public class CallUserInfo {
	public String userNickname;
	public String userPhoneNumber;
	public String email;
	public String rank;
	public String company;
	public String address;
}
