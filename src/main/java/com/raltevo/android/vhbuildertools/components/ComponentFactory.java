package com.raltevo.android.vhbuildertools.components;

import java.lang.reflect.Method;

/**
 * Builds a Dagger component from its interface: the generated Dagger&lt;Name&gt; class's builder
 * gets each module through the builder method that takes the module's type.
 */
public final class ComponentFactory {
    private ComponentFactory() {
    }

    public static <T> T create(Class<T> componentType, Object[] modules) {
        try {
            String name = componentType.getPackage().getName() + ".Dagger" + componentType.getSimpleName();
            Object builder = Class.forName(name, true, componentType.getClassLoader()).getMethod("builder").invoke(null);
            for (Object module : modules) {
                Method setter = null;
                for (Method m : builder.getClass().getMethods()) {
                    if (m.getReturnType() == builder.getClass() && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(module)) {
                        setter = m;
                    }
                }
                if (setter == null) {
                    throw new IllegalArgumentException(module.getClass().getName() + " is no module of " + name);
                }
                setter.invoke(builder, module);
            }
            return componentType.cast(builder.getClass().getMethod("build").invoke(builder));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + componentType.getName(), e);
        }
    }
}
