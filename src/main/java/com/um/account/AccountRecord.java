/*
 * Holds account fields keyed by integer id and copies them into a BaseHttpRequest as parameters.
 */
package com.um.account;

import com.um.net.BaseHttpRequest;

import java.util.Set;
import java.util.TreeMap;

/**
 * 账号记录的容器: id 对应具体值
 */
public class AccountRecord {
	private int	flags;
	private TreeMap values;//id ,value 具体值

	public int getFlags(){
		return flags;
	}		
	
	public void writeTo(BaseHttpRequest request){
		// Keys come out in ascending order because values is a TreeMap; null keys are skipped, and
		// values that are not Integer, Long or String are not sent.
		for(Integer i : (Set<Integer>) values.keySet()){
			if(i==null){
				continue;
			}
			int id = i.intValue();
			Object value = values.get(i);
			if (value instanceof Integer) {
				request.addParam(id, ((Integer)value).intValue());
			} else if (value instanceof Long) {
				request.addParam(id, ((Long)value).longValue());
			} else if (value instanceof String) {
				String strVal = String.valueOf(value);
				request.addParam(id, strVal);
			} 
		}
	}			
	
}
