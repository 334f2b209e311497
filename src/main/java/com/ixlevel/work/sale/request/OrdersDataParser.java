/*
 * Parses an order-list response into OrdersServerData with Gson and stores the original JSON text
 * on the result; OrderFragment caches that text and later parses it again through this method.
 */
package com.ixlevel.work.sale.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sale.domain.OrdersServerData;

import java.lang.reflect.Type;

public class OrdersDataParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return parseOrdersData(json);
	}

	public OrdersServerData parseOrdersData(String json) throws Exception {
		Gson gson = new Gson();
		Type listType = new TypeToken<OrdersServerData>() {
		}.getType();
		OrdersServerData serverData = gson.fromJson(json, listType);
		// Gson can return null, e.g. for the JSON literal null; in that case nothing is set and
		// null is returned.
		if (serverData != null)
			serverData.setResultJson(json);
		return serverData;
	}
}
