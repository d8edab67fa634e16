package app.location;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes and decodes text messages with a symmetric cipher.
 */
class TextCodec {
  static String label = Text.decode("");
  static String cipherName = Text.decode("");
  private static String logTag = Logs.tag(TextCodec.class);
  private static final int headerLength = 36;
  private static final int ivLength = 16;
  private static final int keyLength = 16;

  /**
   * Not instantiable; all functions are static
   */
  private TextCodec() {
    // Intentionally left empty
  }

  /**
   * Encrypts a message using a freshly generated random binding.
   *
   * @param message The String message to encrypt
   * @param salt The salt/key used for the encryption
   * @return A base64 encoded String if successful, otherwise null
   */
  @Nullable
  static String encrypt(@Nullable final String message, @Nullable final String salt) {
    final String binding = UUID.randomUUID().toString();
    return encryptWithSalt(message, salt,  binding);
  }

  /**
   * Encrypts a message using the given binding and the default algorithm.
   *
   * @param message The String message to encrypt
   * @param salt The salt/key used for the encryption
   * @param binding A message-specific nonce
   * @return A base64 encoded String if successful, otherwise null
   */
  @Nullable
  static String encryptWithSalt(@Nullable final String message, @Nullable final String salt, @Nullable final String binding) {
    return encryptPayload(message, salt, binding, Text.decode(""));
  }

  /**
   * Encrypts a message using a freshly generated random binding and the given algorithm
   *
   * @param message The String message to encrypt
   * @param salt The salt/key used for the encryption
   * @param algorithm The Algorithm employed
   * @return A base64 encoded String if successful, otherwise null
   */
  @Nullable
  static String encryptWithAlgorithm(@Nullable final String message, @Nullable final String salt, @Nullable final String algorithm) {
    final String binding = UUID.randomUUID().toString();
    return encryptPayload(message, salt, binding, algorithm);
  }

  /**
   * Encrypts a message using a specific binding and method
   *
   * @param message The String message to encrypt
   * @param salt The salt/key used for the encryption
   * @param binding A message-specific nonce
   * @param algorithm The Algorithm employed
   * @return A base64 encoded String if successful, otherwise null
   */
  @Nullable
  static String encryptPayload(@Nullable final String message, @Nullable final String salt, @Nullable final String binding, @Nullable final String algorithm) {
    // Edge case checking and short circuits
    if (Text.isEmpty(message) || Text.isEmpty(salt) || Text.isEmpty(binding)) {
      return null;
    }

    try {
      // Derives key and IV from a digest of the binding followed by the salt
      final byte[] keyGenData = Text.digest((binding + salt).getBytes(StandardCharsets.UTF_8));
      if (keyGenData == null) {
        return null;
      }

      final byte[] bindingBytes = binding.getBytes(StandardCharsets.UTF_8);
      final byte[] key = Arrays.copyOfRange(keyGenData, 0, keyLength);
      final byte[] iv = Arrays.copyOfRange(keyGenData, keyLength, keyGenData.length);
      final byte[] ciphertext = aesEncrypt(message.getBytes(StandardCharsets.UTF_8), key, iv, algorithm);
      if (ciphertext == null) {
        Logs.Dev.error(logTag, Text.decode(""));
        return null;
      }

      // Returns final interleaved base 64
      final byte[] payload = interleave(ciphertext, bindingBytes);
      final byte[] base64Bytes = Base64.encode(payload, Base64.NO_WRAP);
      if (base64Bytes == null) {
        Logs.Dev.error(logTag, Text.decode(""));
        return null;
      }

      return new String(base64Bytes, StandardCharsets.UTF_8);
    } catch (IllegalArgumentException | BufferOverflowException | ReadOnlyBufferException | NullPointerException | ArrayIndexOutOfBoundsException t) {
      Logs.Dev.error(logTag, Text.decode(""), t);
      CrashReporter.getInstance().report(t);
    }

    return null;
  }

  /**
   * Interleaves bytes
   *
   * @param bytes1 The input bytes
   * @param bytes2 The second set of input bytes
   * @return The interleaved output
   */
  static byte[] interleave(@Nonnull final byte[] bytes1, @Nonnull final byte[] bytes2) {
    final int len1 = bytes1.length;
    final int len2 = bytes2.length;
    final int interleaveCount = len1 < len2 ? len1 * 2 : len2 * 2;
    final boolean secondFollowup = len1 >= len2;
    final int followupCt = secondFollowup ? len1 - len2 : len2 - len1;
    final ByteBuffer result = ByteBuffer.allocate(bytes1.length + bytes2.length);
    int writeCt = 0;
    int readCt = 0;

    // Main interleaving loop
    while (writeCt < interleaveCount) {
      result.put(bytes1[readCt]);
      result.put(bytes2[readCt]);
      writeCt += 2;
      readCt++;
    }

    // Drain remaining on second pass
    while (readCt < followupCt + interleaveCount / 2) {
      if (secondFollowup) {
        result.put(bytes1[readCt]);
      } else {
        result.put(bytes2[readCt]);
      }
      readCt++;
    }

    return result.array();
  }

  /**
   * Decrypts a base64 payload produced by {@link #encryptPayload} and returns the plaintext.
   *
   * @param encoded The base64 encoded payload
   * @param salt The salt/key used for the encryption
   * @param algorithm The name of the algorithm to use for decryption
   * @return The plaintext contained in the given String, if successfully read, null otherwise
   */
  static String decrypt(@Nullable final String encoded, @Nullable final String salt, @Nullable final String algorithm) {
    // Edge case shortcuts
    if (encoded == null || Text.isEmpty(salt)) {
      return null;
    }

    try {
      final byte[] payload = Base64.decode(encoded, Base64.NO_WRAP);
      if (payload == null || payload.length < headerLength ) {
        Logs.Dev.error(logTag, Text.decode(""));
        return null;
      }

       // Extracts binding and Ciphertext
      final ByteBuffer interleavedCiphertext = ByteBuffer.allocate(payload.length - headerLength);
      final ByteBuffer binding = ByteBuffer.allocate(headerLength);
      if (!deinterleave(payload, headerLength, interleavedCiphertext, binding) ||
              !interleavedCiphertext.hasArray() || !binding.hasArray()) {
        Logs.Dev.error(logTag, Text.decode(""));
        return null;
      }

      // Constructs the header followed by the key; its digest gives the key and IV
      final byte[] keyData = salt.getBytes(StandardCharsets.UTF_8);
      final byte[] combinedKey = new byte[headerLength + keyData.length];
      System.arraycopy(binding.array(), 0, combinedKey, 0, headerLength);
      System.arraycopy(keyData, 0, combinedKey, headerLength, keyData.length);
      final byte[] keyGenData = Text.digest(combinedKey);
      if (keyGenData == null) {
        Logs.Dev.error(logTag, Text.decode(""));
        return null;
      }
      final byte[] key = Arrays.copyOfRange(keyGenData, 0, keyLength);
      final byte[] aesIv = Arrays.copyOfRange(keyGenData, keyLength, keyGenData.length);
      
      final byte[] result = aesDecrypt(interleavedCiphertext.array(), key, aesIv, algorithm);
      if (result == null) {
        Logs.Dev.error(logTag, Text.decode(""));
        return null;
      }
      final String decrypted = new String(result, StandardCharsets.UTF_8);
      Logs.Dev.debug(logTag, Text.decode(""));
      return decrypted;
    } catch (IllegalArgumentException | ArrayStoreException | IndexOutOfBoundsException | NullPointerException t) {
      Logs.Dev.error(logTag, Text.decode("") + encoded, t);
      CrashReporter.getInstance().report(t);
    }

    return null;
  }

  /**
   * Deinterleaves an array of bytes; once the shorter part is used up, the rest goes to the longer one
   *
   * @param combined The combined array of bytes
   * @param len1 The number of bytes to assign to the second buffer
   * @param buffer1 The first buffer to put data into
   * @param buffer2 The second buffer to put data into
   * @return True if deinterleave was successful
   */
  static boolean deinterleave(@Nonnull final byte[] combined, final int len1,
                              @Nonnull final ByteBuffer buffer1, @Nonnull final ByteBuffer buffer2) {
    // Edge case checking basic structure requirements
    if (combined == null || combined.length < len1) {
      return false;
    }

    try {
      final boolean secondFollowup;
      int writeLimit = len1 * 2;
      if (combined.length < writeLimit) {
        secondFollowup = true;
        writeLimit = (combined.length - len1) * 2;
      } else {
        secondFollowup = false;
      }


      // Main deinterleaving loop
      int index = 0;
      while (index < writeLimit) {
        buffer1.put(combined[index++]);
        buffer2.put(combined[index++]);
      }

      // Drain remaining on second pass
      while (index < combined.length) {
        if (secondFollowup) {
          buffer2.put(combined[index++]);
        } else {
          buffer1.put(combined[index++]);
        }
      }
    } catch (BufferOverflowException | ReadOnlyBufferException t) {
      Logs.warn(logTag, Text.decode(""), t.toString());
      CrashReporter.getInstance().report(t);
      return false;
    }

    return true;
  }

  /**
   * Constructs a combined header of ivLength bytes made of four crc32 checksums
   *
   * @param iv The IV bytes
   * @param hashStub The first text mixed into the checksums
   * @param hashKey The second text mixed into the checksums
   * @return A header of crc32(iv + hashKey), crc32(iv + hashStub), crc32(hashKey + iv) and crc32(hashStub + iv)
   */
  static byte[] buildHeader(final byte[] iv, final String hashStub, final String hashKey)
          throws IllegalArgumentException, IOException {
    final ByteBuffer header = ByteBuffer.allocate(ivLength);
    header.putInt(crc32(iv, hashKey.getBytes(StandardCharsets.UTF_8)));
    header.putInt(crc32(iv, hashStub.getBytes(StandardCharsets.UTF_8)));
    header.putInt(crc32(hashKey.getBytes(StandardCharsets.UTF_8), iv));
    header.putInt(crc32(hashStub.getBytes(StandardCharsets.UTF_8), iv));
    return header.array();
  }

  /**
   * Computes a CRC 32 checksum of two concatenated byte arrays
   * NOTE: Throws IOException because ByteArrayOutputStream.write(byte[]) declares IOException
   *
   * @param bytes1 The first byte array
   * @param bytes2 The second byte array
   * @return A crc32 checksum on the combined byte array, in order of arguments
   */
  static int crc32(@Nullable final byte[] bytes1, @Nullable final byte[] bytes2) throws
          IllegalArgumentException, IOException {
    // Edge case checking
    if (bytes1 == null || bytes2 == null) {
      throw new IllegalArgumentException(Text.decode(""));
    }

    // Initialize buffer, fill it with all bytes of both arrays, and generate the CRC
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bytes.write(bytes1);
    bytes.write(bytes2);
    final CRC32 checksum = new CRC32();
    checksum.update(bytes.toByteArray());

    return (int)checksum.getValue();
  }

  /**
   * Decrypts data with the given cipher, key and IV. Only two accepted algorithm names are allowed.
   *
   * @param data The data to be decrypted
   * @param key The secret key bytes
   * @param iv The initialization vector
   * @param algorithm The name of the algorithm to use for decryption
   * @return The decrypted bytes if successful, null otherwise
   */
  @Nullable
  static byte[] aesDecrypt(@Nullable final byte[] data, @Nullable final byte[] key,
                            @Nullable final byte[] iv, @Nullable final String algorithm) {
    if (data != null && key != null && iv != null && algorithm != null &&
            (algorithm.equals(Text.decode("")) || algorithm.equals(Text.decode("")))) {
      try {
        final SecretKeySpec secret = new SecretKeySpec(key, Text.decode(""));
        final Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
        return cipher.doFinal(data);
      } catch (IllegalArgumentException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
              BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException t) {
        Logs.error(logTag, Text.decode(""), t);
        CrashReporter.getInstance().report(t);
      }
    }

    return null;
  }

  /**
   * Decrypts a base64 payload whose key is derived from its IV and two strings.
   *
   * @param data The base64 encoded data to be decrypted
   * @param message The first string the key is derived from
   * @param salt The second string the key is derived from
   * @return The plaintext String if successfully read, null otherwise
   */
  @Nullable
  static String decryptBytes(@Nullable final byte[] data, @Nullable final String message,
                                    @Nullable final String salt) {
    // Edge case shortcuts
    if (data == null || Text.isEmpty(message) || Text.isEmpty(salt)) {
      return null;
    }

    try {
      final byte[] fullIvAndPayload = Base64.decode(data, Base64.DEFAULT);
      if (fullIvAndPayload == null || fullIvAndPayload.length < ivLength * 2 ) {
        return null;
      }

      // Extracts IV and Ciphertext
      final ByteBuffer ciphertext = ByteBuffer.allocate(fullIvAndPayload.length - ivLength);
      final ByteBuffer iv = ByteBuffer.allocate(ivLength);
      if (!deinterleave(fullIvAndPayload, ivLength, ciphertext, iv) || !ciphertext.hasArray() || !iv.hasArray()) {
        Logs.Dev.error(logTag, Text.decode(""));
        return null;
      }

      // Derives the key from the IV and both strings
      final byte[] key = buildHeader(iv.array(), message, salt);
      final byte[] result = aesDecrypt(ciphertext.array(), key, iv.array(), Text.decode(""));
      if (result == null) {
        Logs.Dev.error(logTag, Text.decode(""));
        return null;
      }
      final String decrypted = new String(result, StandardCharsets.UTF_8);
      Logs.Dev.debug(logTag, Text.decode(""));
      return decrypted;
    } catch (IllegalArgumentException | IOException t) {
      Logs.Dev.error(logTag, Text.decode(""), t);
      CrashReporter.getInstance().report(t);
    }
    
    // Jumping point for edge case checks and any errors
    return null;
  }

  /**
   * Encrypts data with the given cipher, key and IV. Only two accepted algorithm names are allowed.
   *
   * @param data The data to be encrypted
   * @param key The secret key bytes
   * @param iv The initialization vector
   * @param algorithm The name of the algorithm to use for encryption
   * @return The encrypted byte array if successful, null otherwise
   */
  @Nullable
  static byte[] aesEncrypt(@Nullable final byte[] data, @Nullable final byte[] key,
                          @Nullable final byte[] iv, @Nullable final String algorithm) {
    if (data != null && key != null && iv != null && algorithm != null &&
            (algorithm.equals(Text.decode("")) || algorithm.equals(Text.decode("")))) {
      try {
        final SecretKeySpec secret = new SecretKeySpec(key, Text.decode(""));
        final Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(iv));
        return cipher.doFinal(data);
      } catch (IllegalArgumentException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
              BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException |
              IllegalStateException | UnsupportedOperationException t) {
        Logs.Dev.error(logTag, Text.decode(""), t);
        CrashReporter.getInstance().report(t);
      }
    }

    return null;
  }
}
