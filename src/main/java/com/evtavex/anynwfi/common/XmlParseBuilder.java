package com.evtavex.anynwfi.common;

import com.evtavex.anynwfi.utils.Logger;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the {@link SerializedName} annotated fields of a class from the
 * matching tags of an xml text.
 */
public class XmlParseBuilder<T> {
	
	/** Class whose annotated fields are filled */
 	private Class<T> mXmlClazz;
 	/** Optional instance to populate
 	 * @link {@link #setObject(Object)} */
 	private Object  mXmlObj;
 	/**  xml text to parse
 	 * @link {@link #setText(String)}*/
	private String  mXmlText;
	
	/**
	 * @param clazz
	 *        class whose fields are filled
	 */
	public XmlParseBuilder(Class<T> clazz) {
		mXmlClazz = clazz;
	}
	
	/**
	 *<p>
	 * Pass String xml to parse
	 *</p>
	 * @param xmlTxt
	 *        {String} format xml
	 * @return this builder
	 */
	public XmlParseBuilder<T> setText(String xmlTxt) {
		this.mXmlText = xmlTxt;
		return this;
	}
	
	/**
	 * <p>
	 * Pass the instance object to be populated
	 * </p>
	 * @param object
	 * 		  object populated by {@link #build()}
	 * @return this builder
	 */
	public XmlParseBuilder<T> setObject(Object object) {
		this.mXmlObj = object;
		return this;
	}

	/**
	 * <p>
	 * Call this method at final to build the populated object
	 * </p>
	 * @return the populated object
	 */
	@SuppressWarnings("unchecked")
	public T build() {
		Object obj = null;
		try {
			Field[] fields = mXmlClazz.getDeclaredFields();
			// Without a set object, the class needs an accessible no-argument constructor.
			obj = (mXmlObj == null) ? mXmlClazz.newInstance() : mXmlObj;
			
			for (Field field : fields) {
				if (field.isAnnotationPresent(SerializedName.class)) {
					SerializedName an = field.getAnnotation(SerializedName.class);
					// A missing tag gives "". For numeric fields this throws
					// NumberFormatException, which ends the whole build.
					String anName  	  = an.value(),
							value 	  = getTag(anName);
					
					// Accessibility is restored after each write.
					boolean flag = field.isAccessible();
					field.setAccessible(true);
					field.set(obj, stringToJavaObject(field.getType(), value));
					field.setAccessible(flag);
				}
			}
		} catch(Exception e) {
			Logger.e("XML_PRS", e);
			// Returns the set object, possibly partly filled. Otherwise it returns null, even if
			// an instance was already created.
			obj = (mXmlObj != null) ? mXmlObj : null;
		}
		return (T) obj;
	}
	
	/**
	 * <p>
	 * Gets the content of the given tag from the xml text
	 * </p>
	 * @param tag tag name to look for
	 * @return matched content, or an empty String
	 */
	private String getTag(String tag) {
		// The tag is put into the regex unquoted, so regex metacharacters in a SerializedName
		// value change the pattern. Only the first occurrence matches, and it ends at the first
		// closing tag. Opening tags with attributes don't match.
		Pattern p 	 = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher  =
		p.matcher(mXmlText); String text = "";
		if (matcher.find())
			text = matcher.group(1);
		return text;
	}
	
	/**
	 * @param clazz
	 * 		  type of the target field
	 * @param value
	 * 		  given String value
	 * @return value converted to the field's java type
	 */
	private Object stringToJavaObject(Class clazz, String value) {
		Object obj = value;
		
		// Content is not trimmed, so " 5" fails Integer.parseInt.
		if(value == null) obj = null;
		else if(clazz == Integer.class || int.class == clazz)
			obj = Integer.parseInt(value);
		else if(clazz == Float.class || float.class == clazz)
			obj = Float.parseFloat(value);
		else if(clazz == Double.class || double.class == clazz) 
			obj = Double.parseDouble(value);
		else if(clazz == Boolean.class || clazz == boolean.class) {
			// "1" gives true, while "0" and "-3" give false. Non-numeric text gives true only for
			// "true" in any case.
			try {
				/** numeric values count as true when positive */
                obj = Integer.valueOf(value) > 0;
            } catch (NumberFormatException e) {
            	obj = Boolean.parseBoolean(value);
            }
		}
		// Other field types receive the raw String. A non-String field then makes field.set throw.
		return obj;
	}

}
