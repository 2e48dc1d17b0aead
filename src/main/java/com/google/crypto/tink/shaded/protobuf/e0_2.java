package com.google.crypto.tink.shaded.protobuf;

import channel.MethodResult;

/**
 * A method call run as an operation, of the given type: D() whether a "transactionId" is among
 * the arguments, B() where its outcome goes, w(key) an argument, z() the method's name.
 */
public abstract class e0_2 {
    public final int type;

    public e0_2(int type) {
        this.type = type;
    }

    public abstract boolean D();

    public abstract MethodResult B();

    public abstract Object w(String key);

    public abstract String z();

    /** Whether the caller wants no result; a call that does not say wants one. */
    public boolean A() {
        return false;
    }
}
