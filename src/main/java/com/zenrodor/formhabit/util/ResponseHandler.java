package com.zenrodor.formhabit.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

/**
 * Callback of an ApiClient request; both methods run on the main thread.
 * <p>
 * onSuccess gets the content of the server's answer converted to the type argument the subclass
 * declares: String gets the JSON text (or the plain string), Object the parsed fastjson value,
 * a bean or a list type is parsed with fastjson. A refused request (its message) or a network
 * error reaches onFailure, which by default shows the message.
 */
public abstract class ResponseHandler<T> {

	protected Context context;

	private final Type resultType;

	public ResponseHandler(Context context) {
		this.context = context;
		// The type is resolved once, from the concrete class. An anonymous subclass such as new
		// ResponseHandler<List<X>>(ctx){} keeps its argument. A raw subclass gets Object.
		this.resultType = findResultType(getClass());
	}

	public abstract void onSuccess(T result);

	public void onFailure(String error) {
		if (context != null && !TextUtils.isEmpty(error)) {
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
		}
	}

	/** Converts the answer's content to the declared type and hands it to onSuccess. */
	@SuppressWarnings("unchecked")
	final void handleContent(Object content) {
		Object result;
		try {
			// Null content reaches onSuccess as null, whatever T is.
			if (content == null || resultType == Object.class) {
				result = content;
			} else if (resultType == String.class) {
				result = content instanceof String ? content : JSON.toJSONString(content);
			} else {
				// Going through text lets fastjson turn already-parsed content into the bean or
				// list type.
				String text = content instanceof String ? (String) content : JSON.toJSONString(content);
				// Empty text gives null rather than a parse error.
				result = TextUtils.isEmpty(text) ? null : JSON.parseObject(text, resultType);
			}
		} catch (RuntimeException e) {
			onFailure("数据异常");
			return;
		}
		// onSuccess runs outside the try, so an exception thrown by the subclass is not reported
		// as a data error.
		onSuccess((T) result);
	}

	/**
	 * The type argument ResponseHandler gets from the subclass chain (type variables of generic
	 * subclasses followed down); Object when none is known.
	 */
	private static Type findResultType(Class<?> type) {
		Map<TypeVariable<?>, Type> bindings = new HashMap<TypeVariable<?>, Type>();
		while (type != null && type != ResponseHandler.class) {
			Type superType = type.getGenericSuperclass();
			if (superType instanceof ParameterizedType) {
				ParameterizedType parameterized = (ParameterizedType) superType;
				// Moves one step up the chain, to the generic class just bound.
				type = (Class<?>) parameterized.getRawType();
				Type[] arguments = parameterized.getActualTypeArguments();
				TypeVariable<?>[] variables = type.getTypeParameters();
				for (int i = 0; i < arguments.length; i++) {
					Type argument = arguments[i];
					// An argument that is a variable bound further down is replaced by its
					// binding. For example, with B extends A<String> and A<X> extends
					// ResponseHandler<X>, X becomes String and T becomes String.
					bindings.put(variables[i], bindings.containsKey(argument) ? bindings.get(argument) : argument);
				}
			} else {
				type = type.getSuperclass();
			}
		}
		Type result = bindings.get(ResponseHandler.class.getTypeParameters()[0]);
		// An unresolved variable, a wildcard or an array type falls back to Object.
		return result instanceof Class || result instanceof ParameterizedType ? result : Object.class;
	}
}
