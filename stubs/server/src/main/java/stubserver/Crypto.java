// Stand-in server replacing the app's back-end: decrypts the coded request paths the app sends.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

class Crypto {

    static final Pattern PLAIN = Pattern.compile("[0-9]{3}[A-Z]?(\\|.*)?", Pattern.DOTALL);
    final List<SecretKeySpec> keys = new ArrayList<>();

    Crypto(String[] keyStrings) throws GeneralSecurityException {
        for (String k : keyStrings) {
            keys.add(new SecretKeySpec(MessageDigest.getInstance("MD5").digest(k.trim().getBytes(UTF_8)), "AES"));
        }
    }

    String decode(String raw) {
        String s = percentDecode(raw).replaceAll("\\s", "");
        while (s.length() % 4 != 0) {
            s += "=";
        }
        for (Base64.Decoder d : List.of(Base64.getDecoder(), Base64.getUrlDecoder())) {
            byte[] data;
            try {
                data = d.decode(s);
            } catch (IllegalArgumentException e) {
                continue;
            }
            for (SecretKeySpec k : keys) {
                try {
                    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    c.init(Cipher.DECRYPT_MODE, k);
                    String plain = UTF_8.newDecoder().decode(ByteBuffer.wrap(c.doFinal(data))).toString();
                    if (PLAIN.matcher(plain).matches()) {
                        return plain;
                    }
                } catch (GeneralSecurityException | CharacterCodingException e) {
                }
            }
        }
        return null;
    }

    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.writeBytes(String.valueOf(ch).getBytes(UTF_8));
            }
        }
        return out.toString(UTF_8);
    }
}
