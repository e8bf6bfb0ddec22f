package com.sun.net.ssl.internal.ssl;

final class ProtocolVersion
{
    // TLS 1.0 (3.1): the TLS padding rule applies from this version up
    static final ProtocolVersion d = new ProtocolVersion(3, 1);
    // The default version
    static final ProtocolVersion g = d;
    // major << 8 | minor
    final int i;
    
    ProtocolVersion(final int major, final int minor) {
        this.i = (major << 8 | minor);
    }
}
