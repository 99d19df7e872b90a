// Stand-in for the verification gateway's SMS-verify response DTO.
package com.alipay.bis.common.service.facade.gw.zim;

public class ZimSMSMobileResponse {
}
