/*
 * Checks that ClazzUtils reads the type argument of a List as a Class array for a field, a
 * method's return type and a method's parameter. names, ids and take are declared here only so
 * that their generic signatures can be inspected.
 */
package com.peldevo.www.rules;

import static org.junit.Assert.assertArrayEquals;

import com.peldevo.www.utils.ClazzUtils;

import java.util.List;

import org.junit.Test;

public class GenericTypesTest {

    public List<String> names;

    public List<Integer> ids() {
        // Only the declared return type is read, so the body never matters.
        return null;
    }

    public void take(List<Long> values) {
    }

    @Test
    public void typeArgumentsOfFieldsAndMethodsAreReadAsClasses() {
        assertArrayEquals(new Class[]{String.class}, ClazzUtils.getGenericFieldTypes(GenericTypesTest.class, "names"));
        assertArrayEquals(new Class[]{Integer.class}, ClazzUtils.getMethodReturnType(GenericTypesTest.class, "ids"));
        assertArrayEquals(new Class[]{Long.class}, ClazzUtils.getMethodParameterTypes(GenericTypesTest.class, "take"));
    }
}
