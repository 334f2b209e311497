/*
 * Turns a JSON array into a list of OrderItemVo with Gson; parse delegates to parseOrderItems.
 */
package com.ixlevel.work.sale.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sale.domain.OrderItemVo;

import java.lang.reflect.Type;
import java.util.List;

public class OrderItemParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return parseOrderItems(json);
	}
	
	public List<OrderItemVo> parseOrderItems(String json)throws Exception{
		Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, which List.class alone
        // would lose.
        Type listType = new TypeToken<List<OrderItemVo>>(){}.getType();
       return gson.fromJson(json, listType);  
	}

}
