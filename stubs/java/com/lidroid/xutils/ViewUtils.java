// Small working replacement for xUtils (fills @ViewInject fields and binds @OnClick methods by reflection).
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	/** Sets the handler's @ViewInject fields to views found under root, and its @OnClick methods as their click listeners. */
	public static void inject(final Object handler, View root) {
		try {
			for (Field field : handler.getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					field.set(handler, root.findViewById(inject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(handler, v);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
			for (int id : onClick.value()) {
				root.findViewById(id).setOnClickListener(listener);
			}
		}
	}
}
