/*
 * Stand-in for sun.misc.HexDumpEncoder, a JDK 8 class that later JDKs no longer have.
 * Only what the cipher boxes call: encodeBuffer(InputStream, OutputStream).
 */
package sun.misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HexDumpEncoder
{
    // Writes every byte of the stream as lines of an offset, up to 16 bytes in hex and those bytes as characters
    public void encodeBuffer(final InputStream in, final OutputStream out) throws IOException {
        final byte[] line = new byte[16];
        int offset = 0;
        int n;
        do {
            n = 0;
            int c;
            while (n < line.length && (c = in.read()) >= 0) {
                line[n++] = (byte) c;
            }
            if (n == 0) {
                break;
            }
            final StringBuilder sb = new StringBuilder(String.format("%04X: ", offset));
            for (int i = 0; i < line.length; ++i) {
                sb.append(i < n ? String.format("%02X ", line[i] & 0xFF) : "   ");
            }
            sb.append(' ');
            for (int i = 0; i < n; ++i) {
                sb.append(line[i] >= 0x20 && line[i] < 0x7F ? (char) line[i] : '.');
            }
            out.write(sb.append('\n').toString().getBytes("US-ASCII"));
            offset += n;
        } while (n == line.length);
        out.flush();
    }
}
