package com.garnera.iden.mrm;

/**
 * A condition on one value of a MediaResource, for ResourceManager.
 */
public class ResourceFilter {

    /** The value equals the filter's */
    public static final int EQUALS = 0;
    /** The string value equals the filter's, ignoring case */
    public static final int EQUALS_IGNORE_CASE = 4;

    private int key;
    private int op;
    private Object value;

    public void setFilter(int key, int op, Object value) {
        this.key = key;
        this.op = op;
        this.value = value;
    }

    boolean matches(MediaResource resource) {
        Object v = resource.getValue(key);
        if (v == null) {
            return false;
        }
        if (op == EQUALS_IGNORE_CASE) {
            return v.toString().equalsIgnoreCase(value.toString());
        }
        return v.equals(value);
    }
}
