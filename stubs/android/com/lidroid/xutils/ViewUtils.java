// Stand-in for the xUtils library (not served by a registry); holds only the members this app calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/** Sets {@link ViewInject} fields to the views found by id. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Injects the activity's own fields from its content view. */
    public static void inject(Activity activity) {
        injectFields(activity, activity.getClass(), new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** Injects the view's own fields from its children. */
    public static void inject(View view) {
        inject(view, view);
    }

    /** Injects the handler's fields from views found under the given view. */
    public static void inject(Object handler, View view) {
        injectFields(handler, handler.getClass(), new Finder() {
            @Override
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    private interface Finder {
        View find(int id);
    }

    private static void injectFields(Object handler, Class<?> type, Finder finder) {
        for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View found = finder.find(inject.value());
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot inject field " + field, e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }
}
