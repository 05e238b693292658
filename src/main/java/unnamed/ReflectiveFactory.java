/*
 * Contract exposing an integer code and a name, and building a ReflectedObject from constructor
 * arguments.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface ReflectiveFactory {

    int getCode();

    String getName();

    ReflectedObject createInstance(final List constructorArguments) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
