package com.valronia.op.client;

/**
 * 登录验证异常类
 */
public class LoginAccessDeniedException extends Exception {

}
