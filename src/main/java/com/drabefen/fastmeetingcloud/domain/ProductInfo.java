package com.drabefen.fastmeetingcloud.domain;

/**
 * 产品信息
 */
public class ProductInfo {
}
