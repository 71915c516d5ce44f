package com.gartaro.djapp.core.ws.responses;

import e3.a_2;
import e3.c_2;

/**
 * Each field's second annotation carries the same key string as the field's own name.
 */
public final class TokenPayloadResponse {
    @a_2
    @c_2("expiredAt")
    private String expiredAt;
    @a_2
    @c_2("message")
    private String message;
    @a_2
    @c_2("name")
    private String name;
}
