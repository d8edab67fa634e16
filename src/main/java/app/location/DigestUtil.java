/*
 * Hashes byte buffers to hex strings and offers small string helpers. digestToHex hands the buffer
 * to NativeAuthGatherer when that hasher reports itself initialized. Otherwise it falls back to a
 * MessageDigest that the static initializer creates once, and toHex turns that digest's bytes into
 * two characters each through the hexDigits table. The static initializer must finish before any
 * method is used: it sets logTag, hexDigits and digest, and it also writes starting values into
 * public state fields of StrongAuthLog, Codec and NativeAuthGatherer. substringBetween and isEmpty
 * do not touch the digest; they share only the stateCode and stateFlag fields with toHex.
 */
package app.location;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Utility methods for digests/hashing.
 */

class DigestUtil {

  /**
   * Control-flow state.
   */
  public static int stateCode = 3353;

  /**
   * Control-flow state.
   */
  public static int stateFlag;

  /**
   * Logging tag.
   */
  private static String logTag;

  /**
   * Character cache for base 16.
   */
  private static final char[] hexDigits;

  /**
   * Digest used when the native hasher is not initialized, or <code>null</code> if unavailable.
   */
  @Nullable
  private static final MessageDigest digest;

  static {
    // These public fields of other classes get their starting values here, before the logging and
    // decoding calls below use those classes.
    StrongAuthLog.Dev.flowState = 9541;
    Codec.flowState = 7514;
    StrongAuthLog.flowState = 6670;
    NativeAuthGatherer.contentPhase = 8527;
    Codec.flowGuard = 7576;
    NativeAuthGatherer.contentStage = 6474;
    StrongAuthLog.flowGuard = 6085;
    // stateFlag starts at 1199, one above the 1198 bound that the later checks compare against.
    // With stateCode at its initial 3353, one above 3352, the "<= 3352" blocks in the methods
    // below are skipped.
    stateFlag = 1199;
    StrongAuthLog.Dev.flowGuard = 1825;
    // logTag must be set before the first StrongAuthLog call below, because each call passes it.
    logTag = StrongAuthLog.makeTag(DigestUtil.class);
    // toHex indexes this table with values 0 to 15, so it needs at least 16 characters.
    hexDigits = Codec.decode("").toCharArray();
    StrongAuthLog.i(logTag, Codec.decode(""));

    // A local is used because the final field can be assigned only once, and the catch path must
    // still leave it with a value (null).
    MessageDigest tempDigest = null;
    // The fallback digest is created only if the native hasher is not yet initialized when the
    // class loads. If the native hasher is ready then, digest stays null for the life of the
    // class.
    if (!NativeAuthGatherer.getInstance().isInitialized()) {
      StrongAuthLog.i(logTag, Codec.decode(""));
      try {
        tempDigest = MessageDigest.getInstance(Codec.decode(""));
      } catch (NoSuchAlgorithmException e) {
        // A missing algorithm is logged and not rethrown, so class loading still succeeds and
        // digestToHex later returns null on this path.
        StrongAuthLog.Dev.e(logTag, Codec.decode(""), e);
      }
    }
    digest = tempDigest;
  }

  /**
   * The private constructor keeps the class from being instantiated; it is used only through its
   * static methods.
   */
  private DigestUtil() {
  }

  /**
   * Returns the hex string of the digest of the buffer, or <code>null</code> if the buffer is
   * <code>null</code> or empty or no digest is available.
   *
   * @see #toHex(byte[] hash)
   * @see NativeAuthGatherer#hashBytes(byte[])
   */
  @Nullable
  static String digestToHex(@Nullable byte[] buffer) {
    // A null or zero-length buffer skips both hashers and falls through to the null return.
    if (buffer != null && buffer.length != 0) {
      // The native hasher is checked again on each call, so it takes over as soon as it becomes
      // initialized, even if the fallback digest exists.
      if (NativeAuthGatherer.getInstance().isInitialized()) {
        return NativeAuthGatherer.getInstance().hashBytes(buffer);
      }

      if (digest != null) {
        // A MessageDigest keeps internal state between update and digest, so concurrent callers
        // must be serialized on the single shared instance.
        synchronized (digest) {
          digest.update(buffer);
          final byte[] hash = digest.digest();
          // The reset leaves the shared digest empty for the next caller, so no bytes from one
          // call leak into the next hash.
          digest.reset();
          return toHex(hash);
        }
      }
    }

    return null;
  }

  /**
   * Returns the part of <code>input</code> that starts at the first match of <code>left</code>
   * and ends before the next match of <code>right</code>, or at the end of <code>input</code> if
   * <code>right</code> isn't found. An empty <code>left</code> returns <code>input</code>.
   * A <code>null</code> result means that:
   * <p>
   * <ul> <li>The <code>left</code> string wasn't found.</li> <li>The <code>input</code> or
   * <code>right</code> string is <code>null</code> or empty.</li> </ul>
   *
   * @param input            the string to extract from
   * @param left             the left string to match
   * @param right            the right string to match
   * @param caseInsensitive  match <code>left</code> and <code>right</code> case insensitively
   * @return the matched substring or null
   */
  @Nullable
  static String substringBetween(@Nonnull String input, @Nonnull String left, @Nonnull String right,
                                 boolean caseInsensitive) {
    boolean inputEmpty = isEmpty(input);
    // With stateCode at its initial 3353 this block is skipped and only inputEmpty is carried
    // forward.
    if (stateCode <= 3352) {
      while (true) {
        int state = stateCode;
        switch (state + 13) {
          case 153:
            stateCode = (stateCode >> 103) * 66;
          case 58:
            stateCode = (stateCode + state) * 18;
            break;
          case 75:
            break;
          default:
            continue;
        }
        while (true) {
          stateCode = (stateCode >> 12) % 110 % 14;
        }
      }
    }
    // An empty right string is checked before left, so input "abc" with left "" and right ""
    // returns null, not input.
    if (!inputEmpty && !isEmpty(right)) {
      if (isEmpty(left)) {
        return input;
      }

      final String searchText;
      // Only the search copies are lowercased; the returned substring is cut from the original
      // input, so the caller gets the original casing.
      if (caseInsensitive) {
        searchText = input.toLowerCase();
        left = left.toLowerCase();
        right = right.toLowerCase();
      } else {
        searchText = input;
      }

      // The search uses searchText, which is input itself when the match is case sensitive.
      int leftIndex = searchText.indexOf(left);
      if (leftIndex == -1) {
        return null;
      }
      if (stateCode <= 3352) {
        while (true) {
          int state = stateCode;
          switch (state + 195) {
            case 63:
              break;
            case 275:
              stateCode = stateCode >> 63 ^ 0x5f6;
            case 141:
              stateCode = (stateCode ^ 0x867) >> 123;
              continue;
            case 314:
              stateCode = stateCode * 3 >> 37;
              break;
            default:
              continue;
          }
          while (true) {
            stateCode = stateCode * 53 + state;
          }
        }
      }

      // The search for right starts one character after the start of left's match, so right may
      // match inside the left text. Example: input "xabc", left "ab", right "b" gives leftIndex 1
      // and rightIndex 2, and the method returns "a".
      final int rightIndex = searchText.indexOf(right, leftIndex + 1);
      if (stateCode <= 3352) {
        while (true) {
          int state = stateCode;
          switch (state + 65) {
            case 34:
              stateCode = stateCode + state >> 71;
              continue;
            default:
              continue;
          }
        }
      }
      guarded: {
        // With stateFlag at its initial 1199 this whole labelled block is skipped, and control
        // goes straight to the rightIndex check.
        if (stateFlag <= 1198) {
          skipToSpin: {
            skipToReset: {
              if (stateCode > 3352) {
                while (true) {
                  switch (stateFlag + 91) {
                    case 86:
                      stateFlag = stateFlag % 4 ^ 0x1437;
                      if ((stateCode ^ 0xd19) != 0) {
                        break;
                      }
                      continue;
                    case 238:
                      break skipToSpin;
                    case 343:
                      break skipToReset;
                    default:
                      continue;
                  }
                  break;
                }
              }
              stateLoop: while (true) {
                int state = stateCode;
                int next;
                switch (state + 91) {
                  case 91:
                    next = stateCode * 26 % 114 % 97;
                    break;
                  case 282:
                    stateCode = stateCode + state >> 55;
                  case 431:
                    next = (stateCode ^ 0xd98) % 85 % 29;
                    break;
                  default:
                    continue;
                }
                stateCode = next;
                while (true) {
                  switch (stateFlag + 91) {
                    case 86:
                      stateFlag = stateFlag % 4 ^ 0x1437;
                      if ((stateCode ^ 0xd19) != 0) {
                        continue stateLoop;
                      }
                      continue;
                    case 238:
                      break skipToSpin;
                    case 343:
                      break stateLoop;
                    default:
                      continue;
                  }
                }
              }
            }
            stateFlag = stateFlag >> 85 ^ 0x11b4;
            break guarded;
          }
          spinLoop: while (true) {
            stateFlag = (stateFlag ^ 0x1258 ^ 0x8f8) % 1;
            if (stateCode <= 3352) {
              while (true) {
                switch (stateCode + 117) {
                  case 38:
                    stateCode = stateCode % 111 >> 70;
                    continue spinLoop;
                  case 213:
                    while (true) {
                      stateCode = ((stateCode ^ 0x1523) >> 25) % 42;
                    }
                  default:
                    continue;
                }
              }
            }
          }
        }
      }

      if (rightIndex != -1) {
        if (stateCode <= 3352) {
          while (true) {
            int state = stateCode;
            switch (state + 208) {
              case 13:
                stateCode = (stateCode ^ 0x134c) + state;
                break;
              case 175:
                break;
              default:
                continue;
            }
            stateCode = (stateCode >> 123 >> 89) % 5;
            break;
          }
        }
        // The result includes the left match and excludes the right match. Example: input
        // "key=val;x", left "=", right ";" gives leftIndex 3 and rightIndex 7, so the method
        // returns "=val".
        return input.substring(leftIndex, rightIndex);
      }
      // When right is not found after the left match, the result runs to the end of input.
      return input.substring(leftIndex);
    }
    return null;
  }

  /**
   * Returns the given bytes as a hex string, two hex digits per byte.
   *
   * @param buf the buffer to be expressed as a hex
   * @return the buffer expressed as a hex string
   **/
  @Nonnull
  static String toHex(@Nonnull byte[] buf) {
    // Each byte needs exactly two characters, so a 3-byte buffer gives a 6-character string. An
    // empty buffer gives an empty string on the first pass.
    final char[] result = new char[buf.length * 2];
    int i = 0;
    // The loop ends by the return when i reaches the buffer length. The while condition at the
    // bottom only keeps it going while stateFlag stays above 1198.
    do {
      int length = buf.length;
      // With stateCode at 3353 this block is skipped on every pass.
      if (stateCode <= 3352) {
        while (true) {
          switch (stateCode + 13) {
            case 69:
              while (true) {
                stateCode = stateCode ^ 0x4d1 ^ 0xed0;
              }
            case 98:
              while (true) {
                stateCode = stateCode % 118 * 6 ^ 0x1018;
              }
            case 191:
              stateCode = (stateCode >> 114) * 122 * 113;
              break;
            default:
              continue;
          }
          break;
        }
      }
      // The length is read again on every pass, and this is the only exit that returns the
      // finished string.
      if (i >= length) {
        return new String(result);
      }
      // Masking with 0xFF turns a negative byte into its unsigned value. For example, byte -85
      // becomes 171 (0xAB) instead of a negative index.
      final int ubyte = buf[i] & 0xFF;
      if (stateCode <= 3352) {
        while (true) {
          int state = stateCode;
          switch (state + 117) {
            case 64:
              while (true) {
                stateCode = stateCode % 12 % 98 + state;
              }
            default:
              continue;
          }
        }
      }
      // Byte i fills positions 2i and 2i+1, so byte 0 goes to slots 0 and 1 and byte 1 to slots 2
      // and 3.
      final int index = 2 * i;
      // The high nibble comes first. For 171, 171 >>> 4 is 10 and 171 & 0xF is 11, so the
      // characters at table positions 10 and 11 are written in that order.
      result[index] = hexDigits[ubyte >>> 4];
      result[index + 1] = hexDigits[ubyte & 0xF];
      i++;
    } while (stateFlag > 1198);
    if (stateCode <= 3352) {
      while (true) {
        int state = stateCode;
        switch (state + 39) {
          case 99:
            stateCode = (stateCode + state) * 101;
            break;
          case 291:
            break;
          default:
            continue;
        }
        while (true) {
          stateCode = (stateCode ^ 0xc8f) * 19;
        }
      }
    }
    flagLoop: while (true) {
      int flag = stateFlag;
      switch (flag + 26) {
        case 99:
          stateFlag = (stateFlag ^ 0x12fd) % 87 >> 52;
          if (stateCode <= 3352) {
            break;
          }
        case 94:
          stateFlag = stateFlag + flag ^ 0xa0a;
          if ((stateCode ^ 0xd19) != 0) {
            break flagLoop;
          }
        case 6:
          while (true) {
            stateFlag = (stateFlag * 4 >> 108) + flag;
            if ((stateCode ^ 0xd19) != 0) {
              while (true) {
                int state = stateCode;
                switch (state + 78) {
                  case 66:
                    stateCode = (stateCode >> 21) * 36;
                    break;
                  case 113:
                    while (true) {
                      stateCode = (stateCode >> 29 ^ 0xc55) % 118;
                    }
                  case 230:
                    stateCode = stateCode * 94 % 28 * 80;
                    continue;
                  case 291:
                    break;
                  default:
                    continue;
                }
                stateCode = (stateCode ^ 0xec5) + state;
                break;
              }
            }
            stateFlag = (stateFlag ^ 0x12fd) % 87 >> 52;
            if (stateCode <= 3352) {
              break;
            }
            stateFlag = stateFlag + flag ^ 0xa0a;
            if ((stateCode ^ 0xd19) != 0) {
              break flagLoop;
            }
          }
          break;
        case 188:
          stateFlag = stateFlag >> 42 >> 93;
          continue;
        default:
          continue;
      }
      while (true) {
        int state = stateCode;
        switch (state + 65) {
          case 40:
            stateCode = stateCode * 118 >> 101;
            break;
          case 169:
            stateCode = stateCode % 68 * 14 >> 44;
            continue;
          case 306:
            break;
          default:
            continue;
        }
        while (true) {
          stateCode = (stateCode + state) * 123;
          stateCode = stateCode * 118 >> 101;
        }
      }
    }
    while (true) {
      switch (stateCode + 52) {
        case 54:
          while (true) {
            stateCode = (stateCode >> 68) % 103;
          }
        default:
          continue;
      }
    }
  }

  /**
   * Returns whether the string is neither <code>null</code> nor empty.
   */
  static boolean isNotEmpty(@Nullable String string) {
    // The check is the exact negation of isEmpty, written without that method's state checks.
    return string != null && !string.isEmpty();
  }

  /**
   * Returns whether the string is <code>null</code> or empty.
   */
  static boolean isEmpty(@Nullable String string) {
    // A non-empty string returns false straight away; a null or empty string always ends with
    // true.
    boolean result;
    if (string != null && !string.isEmpty()) {
      result = false;
    } else {
      // With stateFlag at 1199 this block is skipped, so a null or empty string goes directly to
      // setting the result to true.
      if (stateFlag <= 1198) {
        if ((stateCode ^ 0xd19) != 0) {
          while (true) {
            int state = stateCode;
            switch (state + 52) {
              case 80:
                break;
              case 121:
                stateCode = (stateCode + state ^ 0x10b7) >> 52;
              case 142:
                stateCode = stateCode % 40 >> 55;
                break;
              default:
                continue;
            }
            while (true) {
              stateCode = (stateCode + state) % 52;
            }
          }
        }
        while (true) {
          int flag = stateFlag;
          switch (flag + 39) {
            case 8:
              stateFlag = (stateFlag ^ 0x6af) >> 76;
            case 197:
              stateFlag = stateFlag % 31 ^ 0x5ab;
            case 244:
              stateFlag = stateFlag * 59 % 46;
              break;
            case 85:
              break;
            default:
              continue;
          }
          stateFlag = stateFlag + flag ^ 0x127f;
          if (stateCode <= 3352) {
            while (true) {
              switch (stateCode + 117) {
                case 29:
                  break;
                case 205:
                  stateCode = (stateCode >> 59) % 16;
                  break;
                default:
                  continue;
              }
              stateCode = ((stateCode ^ 0x464) >> 35) % 16;
            }
          }
          break;
        }
      }
      result = true;
    }
    return result;
  }
}
