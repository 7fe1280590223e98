package com.taldetor.lazyguest.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Undoes the transport encoding of push payloads (URL encoding in UTF-8).
 */
public class PayloadDecoder {

    /**
     * Text that is not validly encoded is returned as it came.
     */
    public static String decode(String payload) {
        try {
            return URLDecoder.decode(payload, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return payload;
        }
    }
}
