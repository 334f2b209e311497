/*
 * Turns a JSON array into a list of ProductVo with Gson; parse delegates to parseProducts.
 */
package com.ixlevel.work.sale.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.parse.BaseParser;
import com.ixlevel.work.sale.domain.ProductVo;

import java.lang.reflect.Type;
import java.util.List;

public class ProductParser extends BaseParser {

	@Override
	public Object parse(String json) throws Exception {
		return parseProducts(json);
	}
	
	public List<ProductVo> parseProducts(String json)throws Exception{
		Gson gson = new Gson();
         // The anonymous TypeToken subclass keeps the generic element type, which List.class alone
         // would lose.
         Type listType = new TypeToken<List<ProductVo>>(){}.getType();
        return gson.fromJson(json, listType);  
	}

}
