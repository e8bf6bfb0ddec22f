/*
 * Looks up a javax.crypto Cipher and turns a NoSuchPaddingException into a
 * NoSuchAlgorithmException with the same message and the original as its cause, so callers handle
 * one checked exception.
 */
package com.sun.net.ssl.internal.ssl;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

final class SunJSSE_i
{
    // Gives the JCE cipher for the transformation
    static Cipher a(final String transformation) throws NoSuchAlgorithmException {
        try {
            return Cipher.getInstance(transformation);
        }
        catch (NoSuchPaddingException ex) {
            throw (NoSuchAlgorithmException) new NoSuchAlgorithmException(ex.getMessage()).initCause(ex);
        }
    }
}
