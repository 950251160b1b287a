/*
 * Holds the server path of the order list endpoint as a changeable static string.
 */
package com.telralor.game.order;

public class OrderListUrls {

	// 订单列表接口的url路径
	public static String orderListPath = "/mall/index.php/order/list_orders";

}
