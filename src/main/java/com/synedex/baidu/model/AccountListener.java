package com.synedex.baidu.model;

public interface AccountListener {

	public abstract void onAccount(final String username, final String password, final boolean rememberPwd);
	
}
