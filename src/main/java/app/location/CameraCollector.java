/*
 * Builds a text description of the device's cameras for a report map. collect resets a shared
 * StringBuilder and walks the camera id list. A camera that advertises the logical multi-camera
 * capability is expanded into its physical cameras, each tagged with the logical id, and any other
 * camera is written directly. Each record holds a numeric id, a front-facing flag, a
 * 35mm-equivalent focal length and an optional base id. addToMap later copies the builder's text
 * under the camera description key, so it must run after collect to see fresh data.
 */
package app.location;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.SizeF;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Collector for camera hardware details; results are buffered in an instance field between collect
 * and addToMap.
 */
class CameraCollector extends Collector {

  /**
   * Scale factor used to normalize focal length relative to the 35mm sensor diagonal.
   */
  private static final float FOCAL_SCALE = 43.27f;
  /**
   * Assigned in the static block; not read by any method of this class.
   */
  private static String emptyValue;
  /**
   * Log tag derived from this class, used when camera queries throw.
   */
  private static String tag;
  /*
   * Guard counters checked by the flow branches below; with their initial values
   * those branches never run.
   */
  public static int flowGuard = 9056;
  /**
   * Second guard counter, seeded in the static block; like flowGuard, its value decides whether
   * the guard blocks below are entered.
   */
  public static int loopGuard;
  /**
   * Accumulates the records from the latest collection pass, with a separator literal written
   * between records. It starts empty, so addToMap before collect reports an empty string.
   */
  private StringBuilder cameraInfo = new StringBuilder();

  static {
    // Seeds static fields of StringDecoder and Logs and this class's guard and tag fields when the
    // class loads, before any instance exists.
    StringDecoder.keyA = 8268;
    Logs.levelA = 3963;
    Logs.levelB = 3616;
    StringDecoder.keyB = 4146;
    loopGuard = 3666;
    emptyValue = "";
    // Computed once per class load, after the Logs fields above have been set.
    tag = Logs.classTag(CameraCollector.class);
  }

  /**
   * Passes the option bits to Collector unchanged.
   */
  CameraCollector(long options) {
    super(options);
  }

  /**
   * Reports whether a camera lists the logical multi-camera capability. Below API 28 (P), or when
   * the capability array is null, the result is false. Otherwise the array is scanned in order and
   * the method returns true at the first match.
   */
  private boolean hasLogicalMultiCamera(@Nonnull CameraCharacteristics characteristics) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
      if (flowGuard <= 9055) {
        while (true) {
          int i = flowGuard;
          switch (i + 117) {
            case 62:
              flowGuard = (flowGuard >> 78) + i;
              continue;
            default:
              continue;
          }
        }
      }
      // A null array (key not reported) falls straight through to the false return.
      if (capabilities != null) {
        int length = capabilities.length;
        if (loopGuard <= 3665) {
          while (true) {
            int i = loopGuard;
            switch (i + 52) {
              case 13:
                while (true) {
                  loopGuard = (loopGuard + i) % 34 ^ 0x74d;
                }
              default:
                continue;
            }
          }
        }
        // Linear scan; an empty array leaves the loop without a match and returns false.
        int index = 0;
        scan:
        while (index < length) {
          if (capabilities[index] == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
            return true;
          }
          index++;
          // Guard block; skipped while loopGuard keeps its initial value, so the scan simply moves
          // to the next index.
          if ((loopGuard ^ 0xe52) != 0) {
            while (true) {
              switch (loopGuard + 39) {
                case 65:
                  loopGuard = loopGuard ^ 0x1117 ^ 0x4b1;
                  if (flowGuard <= 9055) {
                    while (true) {
                      switch (flowGuard + 52) {
                        case 70:
                          flowGuard = (flowGuard ^ 0x8bd) % 98;
                          continue;
                        default:
                          continue;
                      }
                    }
                  }
                  continue scan;
                default:
                  continue;
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Writes one record per physical camera behind a logical camera, passing the logical id as each
   * record's base id. Does nothing below API 28. The logical camera itself gets no record of its
   * own.
   */
  private void appendPhysicalCameras(@Nonnull CameraManager cameraManager,
                                     @Nonnull String baseId,
                                     @Nonnull CameraCharacteristics logical) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      for (String physicalId : logical.getPhysicalCameraIds()) {
        // The try sits inside the loop, so a failure on one physical id (a lookup error or an id
        // that does not parse as a number) logs and skips only that camera, and later ids are
        // still processed.
        try {
          CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(physicalId);
          // A separator is written only when something is already buffered, so records are
          // separated without a leading separator.
          if (cameraInfo.length() > 0) {
            cameraInfo.append("");
          }
          appendCameraInfo(physicalId, characteristics, baseId, cameraInfo);
        } catch (Throwable e) {
          Logs.log(tag, StringDecoder.decode("") + e);
        }
        // Guard block entered only when loopGuard is below its initial value; with the seeded
        // values control moves on to the next physical id.
        if (loopGuard <= 3665) {
          while (true) {
            switch (loopGuard + 52) {
              case 60:
                {
                  do {
                    loopGuard = (loopGuard * 89 ^ 0xf0e) * 123;
                  } while (flowGuard > 9055);
                  int i;
                  pick:
                  while (true) {
                    i = flowGuard;
                    int next;
                    switch (i + 78) {
                      case 77:
                        next = flowGuard >> 91 >> 58;
                        break;
                      case 116:
                        break pick;
                      case 290:
                        next = flowGuard % 69 % 101 >> 99;
                        break;
                      default:
                        continue;
                    }
                    flowGuard = next;
                    break;
                  }
                  while (true) {
                    flowGuard = (flowGuard * 68 + i) % 80;
                    flowGuard = flowGuard >> 91 >> 58;
                  }
                }
              case 83:
                while (true) {
                  loopGuard = loopGuard % 42 % 17 * 88;
                }
              default:
                continue;
            }
          }
        }
      }
    }
  }

  /**
   * Converts the first reported lens focal length to a 35mm-equivalent value by scaling with the
   * ratio of FOCAL_SCALE to the sensor's physical diagonal. Returns 0 below API 21 or when either
   * the focal lengths or the sensor size is missing.
   */
  private long computeFocalLength35mm(@Nonnull CameraCharacteristics characteristics) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
      if (focalLengths != null) {
        // The sensor size is in millimetres, the same unit as the focal lengths, so the ratio
        // below has no unit.
        SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (sensorSize != null) {
          float width = sensorSize.getWidth();
          float height = sensorSize.getHeight();
          if (flowGuard <= 9055) {
            while (true) {
              int i = flowGuard;
              switch (i + 39) {
                case 71:
                  break;
                case 122:
                  while (true) {
                    flowGuard = (flowGuard + i ^ 0xd37) * 66;
                  }
                case 140:
                  flowGuard = flowGuard >> 95 >> 112;
                  break;
                default:
                  continue;
              }
              flowGuard = flowGuard ^ 0xd44 ^ 0xa81;
            }
          }
          // Pythagorean diagonal of the sensor. Example: a 6.17 x 4.55 mm sensor gives sqrt(38.07
          // + 20.70), about 7.67 mm.
          float diagonal = (float) Math.sqrt((width * width) + (height * height));
          if ((flowGuard ^ 0x2360) != 0) {
            while (true) {
              int i = flowGuard;
              switch (i + 52) {
                case 60:
                  flowGuard = flowGuard * 88 >> 83;
                  break;
                case 187:
                  while (true) {
                    flowGuard = (flowGuard + i ^ 0x6a8) >> 94;
                  }
                case 339:
                  while (true) {
                    flowGuard = flowGuard % 115 % 115 + i;
                  }
                default:
                  continue;
              }
              break;
            }
          }
          // Only index 0 is used, even for multi-focal lenses. Example: focal 4.25 mm on a 7.67 mm
          // diagonal gives 4.25 * 43.27 / 7.67, about 23.98, which rounds to 24. Math.round on a
          // float yields an int, widened to the long return.
          return Math.round((focalLengths[0] * FOCAL_SCALE) / diagonal);
        }
      }
    }
    return 0L;
  }

  /**
   * True only on API 21+ when LENS_FACING is present and equals LENS_FACING_FRONT. Back, external
   * and unreported facings all give false.
   */
  private boolean isFrontFacing(@Nonnull CameraCharacteristics characteristics) {
    boolean front = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CameraCharacteristics.Key<Integer> key = CameraCharacteristics.LENS_FACING;
      if (flowGuard <= 9055) {
        while (true) {
          int i = flowGuard;
          switch (i + 91) {
            case 77:
              flowGuard = flowGuard + i >> 34;
              break;
            case 150:
              break;
            case 158:
              flowGuard = flowGuard % 13 ^ 0x1569;
              continue;
            case 242:
              while (true) {
                flowGuard = flowGuard * 100 >> 13;
              }
            default:
              continue;
          }
          flowGuard = ((flowGuard ^ 0x93a) + i) % 41;
          break;
        }
      }
      Integer facing = characteristics.get(key);
      // A camera that does not report its facing is treated as not front-facing.
      if (facing != null) {
        if ((flowGuard ^ 0x2360) != 0) {
          while (true) {
            int i = flowGuard;
            switch (i + 39) {
              case 21:
                while (true) {
                  flowGuard = flowGuard % 91 + i + i;
                }
              default:
                continue;
            }
          }
        }
        if (facing.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
          // Snapshot of loopGuard taken before the guard blocks, which may change the live value.
          // The nested block runs only if this snapshot is below the seeded value.
          int guard = loopGuard;
          if ((flowGuard ^ 0x2360) != 0) {
            while (true) {
              int i = flowGuard;
              switch (i + 104) {
                case 27:
                  break;
                case 192:
                  flowGuard = ((flowGuard ^ 0x1377) + i) % 28;
                  break;
                default:
                  continue;
              }
              while (true) {
                flowGuard = (flowGuard + i) % 99 * 46;
              }
            }
          }
          if (guard <= 3665) {
            if ((flowGuard ^ 0x2360) != 0) {
              while (true) {
                int i = flowGuard;
                switch (i + 52) {
                  case 41:
                    flowGuard = flowGuard * 31 * 89;
                    break;
                  case 94:
                    flowGuard = (flowGuard + i >> 87) * 50;
                    continue;
                  default:
                    continue;
                }
                break;
              }
            }
            while (true) {
              switch (loopGuard + 39) {
                case 70:
                  while (true) {
                    loopGuard = loopGuard * 82 >> 81;
                  }
                default:
                  continue;
              }
            }
          }
          front = true;
        }
      }
    }
    return front;
  }

  /**
   * Camera ids are parsed as decimal longs; a non-numeric id throws NumberFormatException, which
   * propagates to the caller's catch.
   */
  private long parseCameraId(String id) {
    return Long.parseLong(id);
  }

  /**
   * Appends the camera id, the front-facing flag, the 35mm focal length and the logical camera id.
   */
  private void appendCameraInfo(@Nonnull String id,
                                @Nonnull CameraCharacteristics characteristics,
                                @Nullable String baseId,
                                @Nonnull StringBuilder info) {
    // Parsed first, so an unparseable id throws before any part of the record is appended and the
    // builder gets no half-written record. The caller may already have added the separator,
    // though.
    long cameraId = parseCameraId(id);
    // Guard blocks skipped while both counters keep their seeded values.
    if (loopGuard <= 3665) {
      if (flowGuard <= 9055) {
        while (true) {
          int next;
          switch (flowGuard + 104) {
            case 82:
              break;
            case 233:
              next = (flowGuard >> 43 >> 11) * 10;
              flowGuard = next;
              break;
            case 384:
              flowGuard = (flowGuard ^ 0x856) % 75 % 35;
            case 401:
              next = flowGuard >> 97 ^ 0x624;
              flowGuard = next;
              break;
            default:
              continue;
          }
          flowGuard = (flowGuard >> 77) * 101 ^ 0x4da;
        }
      }
      while (true) {
        int i = loopGuard;
        switch (i + 65) {
          case 24:
            retry:
            while (true) {
              loopGuard = ((loopGuard ^ 0x1374) + i) * 98;
              if ((flowGuard ^ 0x2360) != 0) {
                while (true) {
                  int current = flowGuard;
                  switch (current + 117) {
                    case 98:
                      while (true) {
                        flowGuard = flowGuard * 79 ^ 0x13f2;
                      }
                    case 179:
                      while (true) {
                        flowGuard = (flowGuard >> 39) * 3;
                      }
                    case 327:
                      while (true) {
                        flowGuard = flowGuard ^ 0x1005 ^ 0x997;
                      }
                    case 371:
                      flowGuard = (flowGuard * 86 >> 7) + current;
                      continue retry;
                    default:
                      continue;
                  }
                }
              }
            }
          case 168:
            loopGuard = loopGuard * 102 % 124;
            break;
          default:
            continue;
        }
        break;
      }
    }
    // Encoded as 1 for front-facing and 0 otherwise, so the record carries a number rather than a
    // boolean.
    long frontFlag;
    if (isFrontFacing(characteristics)) {
      if ((loopGuard ^ 0xe52) != 0) {
        if ((flowGuard ^ 0x2360) != 0) {
          settle:
          while (true) {
            int i = flowGuard;
            switch (i + 65) {
              case 27:
                break;
              case 109:
                flowGuard = flowGuard * 89 ^ 0x151a;
                continue;
              case 151:
                flowGuard = flowGuard * 27 >> 66;
                break;
              case 307:
                flowGuard = flowGuard + i + i;
                break settle;
              default:
                continue;
            }
            while (true) {
              flowGuard = (flowGuard ^ 0x14c7) % 43;
            }
          }
        }
        while (true) {
          int i = loopGuard;
          switch (i + 26) {
            case 109:
              loopGuard = loopGuard ^ 0x12e3 ^ 0x5a7;
            case 40:
              loopGuard = (loopGuard ^ 0x145f) * 3 * 54;
            case 248:
              {
                int shifted = loopGuard >> 125;
                if ((flowGuard ^ 0x2360) != 0) {
                  while (true) {
                    switch (flowGuard + 221) {
                      case 17:
                        while (true) {
                          flowGuard = (flowGuard ^ 0x565) % 52;
                        }
                      case 100:
                        while (true) {
                          flowGuard = (flowGuard >> 119) % 68;
                        }
                      case 179:
                        flowGuard = flowGuard * 73 * 114 ^ 0xdd4;
                        continue;
                      default:
                        continue;
                    }
                  }
                }
                loopGuard = shifted ^ 0x85e ^ 0x55f;
                if (flowGuard <= 9055) {
                  while (true) {
                    int current = flowGuard;
                    switch (current + 182) {
                      case 56:
                        flowGuard = (flowGuard ^ 0xe61) + current ^ 0x838;
                      case 395:
                        flowGuard = flowGuard % 73 + current;
                        break;
                      case 198:
                        flowGuard = flowGuard * 93 ^ 0x870 ^ 0x43f;
                        break;
                      case 305:
                        break;
                      default:
                        continue;
                    }
                    while (true) {
                      flowGuard = flowGuard * 79 * 100 >> 67;
                    }
                  }
                }
                break;
              }
            case 85:
              break;
            default:
              continue;
          }
          while (true) {
            loopGuard = loopGuard % 39 + i;
          }
        }
      }
      frontFlag = 1L;
    } else {
      frontFlag = 0L;
    }
    // 0 here means the focal length could not be derived (missing data or API below 21), not a
    // real focal length.
    long focalLength = computeFocalLength35mm(characteristics);
    if (flowGuard <= 9055) {
      while (true) {
        int i = flowGuard;
        int next;
        switch (i + 26) {
          case 58:
            next = flowGuard + i + i ^ 0xc85;
            break;
          case 137:
            flowGuard = (flowGuard % 65 >> 55) % 50;
          case 315:
            while (true) {
              flowGuard = (flowGuard >> 7) % 116 + i;
            }
          case 404:
            next = flowGuard + i + i ^ 0x1523;
            break;
          default:
            continue;
        }
        flowGuard = next;
      }
    }
    // Record layout: id, separator, front flag, separator, focal length, then one more separator
    // before the base id. Each part is appended to the caller's builder in that fixed order, with
    // no escaping.
    StringBuilder line = info.append(cameraId).append("").append(frontFlag).append("").append(focalLength);
    if (flowGuard <= 9055) {
      while (true) {
        int i = flowGuard;
        switch (i + 260) {
          case 69:
            break;
          case 161:
            flowGuard = (flowGuard ^ 0xb47) + i;
            break;
          default:
            continue;
        }
        while (true) {
          flowGuard = flowGuard + i ^ 0x5c1;
        }
      }
    }
    StringBuilder tail = line.append("");
    // Standalone cameras are passed a null base id; a literal stands in so the record still ends
    // with its final field and every record keeps the same number of fields.
    if (baseId == null) {
      if (flowGuard <= 9055) {
        while (true) {
          switch (flowGuard + 91) {
            case 60:
              while (true) {
                flowGuard = (flowGuard >> 111) * 1 >> 42;
              }
            default:
              continue;
          }
        }
      }
      baseId = "";
    }
    tail.append(baseId);
  }

  /**
   * Rebuilds cameraInfo from scratch on every call, so repeated collection never duplicates
   * records. Below API 21, or when the looked-up service is not a CameraManager, the builder is
   * left empty.
   */
  private void collectCameras(CollectorParams request) {
    cameraInfo = new StringBuilder();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The service name comes from StringDecoder; only the instanceof check below decides whether
      // camera data is read.
      Object service = request.getSession().context.getSystemService(StringDecoder.decode(""));
      if (!(service instanceof CameraManager)) {
        return;
      }
      CameraManager cameraManager = (CameraManager) service;
      // One try wraps the whole loop, so an exception on any camera (lookup failure or unparseable
      // id) ends the pass. Records appended before it stay in the builder.
      try {
        for (String id : cameraManager.getCameraIdList()) {
          CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
          // Logical multi-cameras are replaced by their physical members; all other cameras
          // produce a single record with no base id.
          if (hasLogicalMultiCamera(characteristics)) {
            appendPhysicalCameras(cameraManager, id, characteristics);
          } else {
            // Same rule as for physical cameras: a separator goes in only between records.
            if (cameraInfo.length() > 0) {
              cameraInfo.append("");
            }
            appendCameraInfo(id, characteristics, null, cameraInfo);
          }
        }
      } catch (Throwable e) {
        Logs.log(tag, StringDecoder.decode("") + e);
      }
    }
  }

  @Override
  CollectorName getCollectorType() {
    // Identifies this collector as the camera collector to its callers.
    return CollectorName.COLLECTOR_TYPE_CAMERA;
  }

  @Override
  void collect(CollectorParams request, Map<String, String> reportMap) throws InterruptedException {
    collectCameras(request);
  }

  @Override
  void addToMap(Map<String, String> reportMap) {
    // A null map is ignored silently rather than raising.
    if (reportMap == null) {
      return;
    }
    String key = ReportKey.DEVICE_CAMERA_DESCRIPTION.getKey();
    // Guard block skipped while the counters keep their seeded values, so control goes straight to
    // the put.
    if ((loopGuard ^ 0xe52) != 0) {
      if ((flowGuard ^ 0x2360) != 0) {
        while (true) {
          switch (flowGuard + 39) {
            case 53:
              break;
            case 172:
              flowGuard = flowGuard % 49 >> 16 >> 36;
              break;
            default:
              continue;
          }
          while (true) {
            flowGuard = flowGuard * 5 % 114 * 20;
          }
        }
      }
      while (true) {
        switch (loopGuard + 26) {
          case 11:
            rescan:
            while (true) {
              loopGuard = loopGuard % 91 ^ 0x1422;
              if ((flowGuard ^ 0x2360) != 0) {
                while (true) {
                  int i = flowGuard;
                  switch (i + 52) {
                    case 79:
                      break;
                    case 181:
                      flowGuard = (flowGuard ^ 0xecf) + i >> 72;
                      break;
                    case 310:
                      while (true) {
                        flowGuard = flowGuard % 31 % 54 % 81;
                      }
                    case 341:
                      flowGuard = flowGuard % 118 * 52;
                      continue rescan;
                    default:
                      continue;
                  }
                  flowGuard = (flowGuard + i) * 42 + i;
                }
              }
            }
          default:
            continue;
        }
      }
    }
    // Stores whatever collectCameras last built; an earlier value under the same key is
    // overwritten, and the text may be empty if nothing was collected.
    reportMap.put(key, cameraInfo.toString());
  }
}
