package com.tencent.mobileqq.openpay.data.base;

/**
 * Stand-in for the QQ wallet SDK's reply to an API call.
 */
public class BaseResponse {
}
