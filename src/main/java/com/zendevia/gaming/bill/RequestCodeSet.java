package com.zendevia.gaming.bill;

/**
 * 请求码集合（请求码以字符串写在 ProtocolBill 中）
 */
public interface RequestCodeSet {
}
