/*
 * Wraps one string value whose content alone decides equality, hashing and printed form.
 */
package com.jalvirex.adf.core.data;

public class StringToken {

    private String value;

    @Override
    public String toString() {
        return value;
    }

    /**
     * equals and hashCode both use value, so equal tokens land in the same hash bucket, as HashMap
     * and HashSet require.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof StringToken))
            return false;
        StringToken other = (StringToken) obj;
        if (!value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

}
