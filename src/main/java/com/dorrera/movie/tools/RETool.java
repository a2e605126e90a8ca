/*
 * Prints org.json put code to standard output.
 */
package com.dorrera.movie.tools;

import com.dorrera.movie.model.Movie;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RETool {
	/**
	 * Turns a getter line into a put call: int a = jsonObject.getInt("a"); becomes
	 * jsonObject.put("a",a);. It replaces get...( with put(, cuts the text before jsonObject, and
	 * appends each quoted name as the value.
	 */
	public static void process(String string) {
		string = string.replaceAll("get.*?\\(", "put\\(");
		string = string.replaceAll(".*?jsonObject", "jsonObject");
		
		Matcher matcher = Pattern.compile("\"(.*?)\"").matcher(string);
		while(matcher.find()){
			string = string.replace("\""+matcher.group(1)+"\"", "\""+matcher.group(1) + "\"," + matcher.group(1));
		}
		System.out.println(string);
	}
	
	/**
	 * Emits one put line per declared field, private and static included.
	 */
	public static void reflect(Class<?> cl){
		Field[] tmp = cl.getDeclaredFields();
		StringBuffer sb = new StringBuffer();
		for(Field field : tmp){
			sb.append("jsonObject.put(\"" 
			                   + field.getName() + "\"," 
			                   + field.getName() +  ");\n");
		}
		System.out.println(sb);
	}
	
	public static void main(String args[]){
		reflect(Movie.class);
	}
}
