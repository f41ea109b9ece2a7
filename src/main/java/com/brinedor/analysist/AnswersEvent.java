package com.brinedor.analysist;

import java.io.Serializable;
import java.util.Map;

/**
 * Self-typed builder base: T is the concrete subclass, so chained calls keep the subclass type.
 */
public abstract class AnswersEvent<T extends AnswersEvent> implements Serializable {

    final AnswersAttributes customAttributes = new AnswersAttributes();

    Map<String, Object> getCustomAttributes() {
        return customAttributes.attributes;
    }

    /**
     * Adds String attribute to event.
     *
     * @param key   attribute key
     * @param value attribute value
     * @return AnswersEvent <tt>this</tt>.
     */
    public T putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        // Unchecked cast; correct only when a subclass declares itself as T.
        return (T) this;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
