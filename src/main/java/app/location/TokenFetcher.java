/*
 * Obtains a messaging token through reflection, so the code compiles and runs without a direct
 * dependency on the library classes it looks up. The static initializer resolves the classes and
 * methods once. It prefers two methods on the instance-id class and otherwise falls back to the
 * messaging class plus three methods on the task class. fetchToken must run before getToken: it
 * invokes the resolved methods and stores their result in tokenOrTask, and getToken reads only
 * that stored value. getToken then returns that value directly in the first mode, or unwraps a
 * finished, successful task in the second.
 */
package app.location;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

class TokenFetcher {
	/**
	 * Invoked with a null receiver and no arguments in fetchToken, so it must resolve to a static
	 * method; null when lookup failed, which makes isAvailable return false.
	 */
	@Nullable
	private static final Method getInstanceMethod;
	@Nullable
	private static final Method instanceTokenMethod;
	/**
	 * These three task methods stay null when useDirectApi is true, because that mode never
	 * unwraps a task.
	 */
	@Nullable
	private static Method taskCompleteMethod;
	@Nullable
	private static Method taskSuccessfulMethod;
	@Nullable
	private static Method taskResultMethod;

	/**
	 * Holds whatever the token method returned: expected to be a String when useDirectApi is true,
	 * or a task object otherwise; null until fetchToken succeeds.
	 */
	private static Object tokenOrTask;
	private static String logTag;
	/**
	 * Fixed once in the static initializer and used by isAvailable and getToken to decide whether
	 * the task methods are needed.
	 */
	private static boolean useDirectApi;
	// Control-flow state; the guarded loops below only run when these differ from the values set in the static block.
	public static int phaseA, phaseB;

	/**
	 * Only static members exist, so no instances are created.
	 */
	private TokenFetcher() {}

	static {
		// Seeds the flowKey and flowSeed fields of the helper classes and this class's two phase
		// values; later guards compare phaseA with 9248 (0x2420) and phaseB with 2670 (0xa6e).
		ReflectionHelper.flowKey = 3465;
		LogUtil.Dev.flowKey = 2277;
		StringDecoder.flowKey = 8268;
		phaseA = 9248;
		LogUtil.flowKey = 3963;
		StringDecoder.flowSeed = 4146;
		phaseB = 2670;
		LogUtil.flowSeed = 3616;
		// phaseA was just set to 9248, so 0x2420 ^ 9248 is 0 and this loop is skipped.
		if ((0x2420 ^ phaseA) != 0) {
			while (true) {
				int i = phaseA;
				switch (i + 52) {
					case 34:
						phaseA = (phaseA + i) * 59 % 89;
						break;
					default:
						continue;
				}
				break;
			}
		}
		ReflectionHelper.flowSeed = 1454;
		// Tag passed to every LogUtil.Dev.log call in getToken.
		logTag = LogUtil.tag(TokenFetcher.class);
		Class instanceIdClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.FIREBASE_INSTANCE_ID);
		Class messagingClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.FIREBASE_MESSAGING);
		Class taskClass = ReflectionHelper.findClass(ReflectionHelper.ValidClass.TASK);
		// Both method names are decoded at runtime; a null result from findMethod for either one
		// triggers the fallback below.
		Method instanceGetter = ReflectionHelper.findMethod(instanceIdClass, StringDecoder.decode(""));
		Method tokenGetter = ReflectionHelper.findMethod(instanceIdClass, StringDecoder.decode(""));
		// Use the instance-id API when present, otherwise the messaging API with its task result
		if (instanceGetter != null && tokenGetter != null) {
			useDirectApi = true;
			taskCompleteMethod = null;
			taskSuccessfulMethod = null;
			taskResultMethod = null;
		} else {
			// The fallback takes its two getters from the messaging class and its three task
			// methods from the task class. Any of these may still be null, and the checks in
			// isAvailable catch that.
			instanceGetter = ReflectionHelper.findMethod(messagingClass, StringDecoder.decode(""));
			tokenGetter = ReflectionHelper.findMethod(messagingClass, StringDecoder.decode(""));
			taskCompleteMethod = ReflectionHelper.findMethod(taskClass, StringDecoder.decode(""));
			taskSuccessfulMethod = ReflectionHelper.findMethod(taskClass, StringDecoder.decode(""));
			taskResultMethod = ReflectionHelper.findMethod(taskClass, StringDecoder.decode(""));
			useDirectApi = false;
		}
		// The final fields are assigned exactly once here, from whichever branch ran, so the
		// remaining methods only ever read them.
		getInstanceMethod = instanceGetter;
		instanceTokenMethod = tokenGetter;
	}

	static void fetchToken() {
		// Skips everything when the required methods were not resolved, leaving tokenOrTask
		// unchanged.
		if (!isAvailable()) return;
		// With phaseA at 9248, 9248 <= 9247 is false and the loop is skipped; the same holds for
		// the phaseB test below, since 2670 ^ 0xa6e is 0.
		if (phaseA <= 9247) {
			while (true) {
				int i = phaseA;
				switch (i + 117) {
					case 45:
						phaseA = phaseA % 42 >> 13 ^ 0xdb6;
						break;
					case 59:
						break;
					case 175:
						phaseA = phaseA % 72 % 85 + i;
						break;
					default:
						continue;
				}
				while (true) {
					phaseA = phaseA * 49 % 23;
				}
			}
		}
		if ((phaseB ^ 0xa6e) != 0) {
			while (true) {
				int current = phaseB;
				switch (current + 39) {
					case 63:
						phaseB = phaseB * 11 >> 108;
					case 231:
						phaseB = ((phaseB ^ 0x554) + current) * 112;
						if (phaseA <= 9247) {
							break;
						}
					case 204:
						do {
							int i = phaseB >> 53;
							if (phaseA <= 9247) {
								while (true) {
									switch (phaseA + 130) {
										case 53:
											while (true) {
												phaseA = (phaseA >> 107 >> 124) % 126;
											}
										case 215:
											while (true) {
												phaseA = phaseA % 72 >> 17;
											}
										default:
											continue;
									}
								}
							}
							phaseB = (i >> 24) + current;
							if (phaseA <= 9247) {
								while (true) {
									switch (phaseA + 65) {
										case 79:
											phaseA = phaseA * 45 % 10;
											continue;
										default:
											continue;
									}
								}
							}
							phaseB = phaseB * 11 >> 108;
							phaseB = ((phaseB ^ 0x554) + current) * 112;
						} while (phaseA > 9247);
						break;
					default:
						continue;
				}
				while (true) {
					switch (phaseA + 78) {
						case 98:
							phaseA = (phaseA >> 96) % 79 ^ 0xcf3;
							break;
						case 155:
							break;
						default:
							continue;
					}
					while (true) {
						phaseA = phaseA % 116 % 41;
					}
				}
			}
		}
		// A null receiver and an empty argument array call the static getter.
		Object instance = ReflectionHelper.invoke(null, getInstanceMethod, new Object[0]);
		// On a null instance the method returns before assignment, so any token or task stored by
		// an earlier call is kept.
		if (instance == null) return;
		// Stores the raw return value without inspecting it; getToken decides later how to
		// interpret it.
		tokenOrTask = ReflectionHelper.invoke(instance, instanceTokenMethod);
	}

	static boolean isAvailable() {
		// Both getters are required in either mode.
		if (getInstanceMethod == null || instanceTokenMethod == null) return false;
		// With the initial values (phaseA 9248, phaseB 2670) this and the following phase checks
		// all evaluate false, so control reaches the mode checks below.
		if ((phaseA ^ 0x2420) != 0) {
			while (true) {
				int i = phaseA;
				switch (i + 26) {
					case 85:
						while (true) {
							phaseA = (phaseA + i) % 52;
						}
					case 161:
						phaseA = (phaseA % 23 >> 77) * 62;
						break;
					case 175:
						while (true) {
							phaseA = (phaseA >> 116) * 74;
						}
					default:
						continue;
				}
				break;
			}
		}
		if ((phaseB ^ 0xa6e) != 0) {
			if ((phaseA ^ 0x2420) != 0) {
				while (true) {
					int i = phaseA;
					switch (i + 91) {
						case 88:
							phaseA = phaseA + i ^ 0xee3 ^ 0x8f7;
							break;
						case 276:
							break;
						default:
							continue;
					}
					phaseA = phaseA * 9 ^ 0x9cd;
					break;
				}
			}
			while (true) {
				int current = phaseB;
				outer: {
					inner: switch (current + 26) {
						case 66:
							do {
								phaseB = phaseB * 119 % 102;
							} while ((phaseA ^ 0x2420) == 0);
							while (true) {
								switch (phaseA + 104) {
									case 28:
										phaseA = (phaseA ^ 0xdcf) * 85;
										break;
									case 59:
										while (true) {
											phaseA = (phaseA ^ 0x6b5) * 103;
										}
									case 133:
										break;
									default:
										continue;
								}
								while (true) {
									phaseA = (phaseA >> 51) * 76;
								}
							}
						case 180:
							{
								int i = phaseB >> 106;
								if ((phaseA ^ 0x2420) != 0) {
									while (true) {
										switch (phaseA + 364) {
											case 76:
												while (true) {
													phaseA = (phaseA ^ 0xc35) * 82;
												}
											default:
												continue;
										}
									}
								}
								phaseB = i % 89 ^ 0x802;
								if (phaseA <= 9247) {
									while (true) {
										switch (phaseA + 143) {
											case 62:
												while (true) {
													phaseA = phaseA >> 44 >> 126 ^ 0xa1b;
												}
											case 84:
												while (true) {
													phaseA = phaseA * 20 * 8;
												}
											case 211:
												phaseA = phaseA % 43 >> 3;
												break inner;
											default:
												continue;
										}
									}
								}
								break;
							}
						case 212:
							break outer;
						case 254:
							break;
						default:
							continue;
					}
					phaseB = (phaseB ^ 0x1080) + current ^ 0xce9;
					if (phaseA <= 9247) {
						break;
					}
				}
				do {
					phaseB = (phaseB ^ 0x9cf) % 59;
				} while (phaseA > 9247);
				break;
			}
			while (true) {
				switch (phaseA + 130) {
					case 21:
						phaseA = phaseA * 7 * 15 % 51;
						do {
							phaseB = (phaseB ^ 0x9cf) % 59;
						} while (phaseA > 9247);
						continue;
					default:
						continue;
				}
			}
		}
		// The instance-id mode needs no task methods, so availability depends only on the two
		// getters.
		if (useDirectApi) return true;
		// In task mode the result getter is required, since getToken reads the token from it.
		if (taskResultMethod == null) return false;
		int state = phaseB;
		if (phaseA <= 9247) {
			while (true) {
				int i = phaseA;
				switch (i + 65) {
					case 3:
						phaseA = phaseA % 66 ^ 0x9e6;
						break;
					case 32:
						while (true) {
							phaseA = phaseA % 116 + i >> 122;
						}
					case 141:
						while (true) {
							phaseA = (phaseA + i) % 32 ^ 0x671;
						}
					case 335:
						break;
					default:
						continue;
				}
				phaseA = phaseA * 105 + i;
			}
		}
		// state is 2670 from the static block, and 2670 <= 2669 is false, so this block is
		// skipped.
		if (state <= 2669) {
			if (phaseA <= 9247) {
				while (true) {
					int i = phaseA;
					switch (i + 169) {
						case 20:
							phaseA = phaseA >> 91 >> 50;
							break;
						case 162:
							break;
						case 281:
							phaseA = phaseA * 74 % 28 + i;
							continue;
						case 422:
							while (true) {
								phaseA = phaseA % 38 ^ 0x6cd;
							}
						default:
							continue;
					}
					while (true) {
						phaseA = (phaseA ^ 0xd6a) + i;
						phaseA = phaseA >> 91 >> 50;
					}
				}
			}
			while (true) {
				int current = phaseB;
				switch (current + 78) {
					case 77:
						phaseB = phaseB % 59 + current;
						continue;
					case 357:
						phaseB = (phaseB >> 122) + current;
					case 257:
						phaseB = phaseB % 45 + current;
						if (phaseA <= 9247) {
							while (true) {
								int i = phaseA;
								switch (i + 221) {
									case 91:
										while (true) {
											phaseA = (phaseA % 56 >> 25) + i;
										}
									default:
										continue;
								}
							}
						}
						break;
					case 399:
						break;
					default:
						continue;
				}
				int i = phaseB >> 96;
				if (phaseA <= 9247) {
					while (true) {
						int i1 = phaseA;
						switch (i1 + 234) {
							case 27:
								phaseA = (phaseA >> 70 ^ 0xca2) % 49;
							case 98:
								phaseA = phaseA + i1 >> 37;
								break;
							case 167:
								break;
							default:
								continue;
						}
						phaseA = (phaseA + i1) * 14;
					}
				}
				phaseB = (i >> 37) * 60;
				if (phaseA <= 9247) {
					while (true) {
						switch (phaseA + 338) {
							case 34:
								while (true) {
									phaseA = phaseA >> 125 >> 40;
								}
							default:
								continue;
						}
					}
				}
				break;
			}
		}
		// The completion check is required too, because getToken calls it before reading the
		// result.
		if (taskCompleteMethod == null) return false;
		int taskState = phaseB;
		if (phaseA <= 9247) {
			while (true) {
				int i = phaseA;
				switch (i + 78) {
					case 56:
						phaseA = (phaseA >> 43) * 40 + i;
						break;
					case 84:
						while (true) {
							phaseA = phaseA + i >> 68;
						}
					case 88:
						break;
					default:
						continue;
				}
				phaseA = phaseA * 117 >> 97;
				break;
			}
		}
		// taskState equals 0xa6e (2670), so the XOR is 0 and execution goes straight to the return
		// below.
		if ((taskState ^ 0xa6e) != 0) {
			while (true) {
				int current = phaseB;
				switch (current + 65) {
					case 43:
						phaseB = phaseB % 62 % 4 + current;
						if (phaseA <= 9247) {
							while (true) {
								int i = phaseA;
								switch (i + 247) {
									case 74:
										break;
									case 139:
										phaseA = (phaseA * 1 ^ 0x7ba) % 120;
										break;
									case 282:
										while (true) {
											phaseA = (phaseA + i) * 39;
										}
									default:
										continue;
								}
								while (true) {
									phaseA = phaseA + i + i >> 121;
								}
							}
						}
						continue;
					case 169:
						phaseB = (phaseB ^ 0xb2f) * 93 >> 102;
						if (phaseA <= 9247) {
							break;
						}
					case 66:
						do {
							int i = phaseB + current;
							if (phaseA <= 9247) {
								retry: while (true) {
									int i1 = phaseA;
									switch (i1 + 299) {
										case 27:
											phaseA = phaseA % 64 % 126;
											break retry;
										case 219:
											break;
										case 401:
											while (true) {
												phaseA = (phaseA >> 111 ^ 0x70a) * 99;
											}
										case 464:
											phaseA = (phaseA * 113 + i1) * 71;
											break;
										default:
											continue;
									}
									phaseA = phaseA * 5 % 64 ^ 0x1171;
								}
							}
							phaseB = i * 3 + current;
							if ((phaseA ^ 0x2420) != 0) {
								while (true) {
									switch (phaseA + 286) {
										case 84:
											while (true) {
												phaseA = (phaseA ^ 0x12cb) * 99 >> 55;
											}
										default:
											continue;
									}
								}
							}
							phaseB = (phaseB ^ 0xb2f) * 93 >> 102;
						} while (phaseA > 9247);
						break;
					default:
						continue;
				}
				while (true) {
					int i = phaseA;
					int i1;
					switch (i + 273) {
						case 46:
							while (true) {
								phaseA = (phaseA >> 76) + i ^ 0xbbf;
							}
						case 241:
							i1 = phaseA % 118 >> 94;
							break;
						case 271:
							i1 = phaseA * 90;
							break;
						case 459:
							while (true) {
								phaseA = phaseA % 103 ^ 0x119d;
							}
						default:
							continue;
					}
					while (true) {
						phaseA = i1 + i;
						i1 = phaseA * 90;
					}
				}
			}
		}
		return true;
	}

	static String getToken() {
		// Returns null when fetchToken has not stored anything yet, for example because it was
		// never called or the instance getter returned null.
		if (tokenOrTask == null) return null;
		if (useDirectApi) {
			// Logs the raw stored value before its type is checked, so a non-String value is
			// logged too.
			LogUtil.Dev.log(logTag, StringDecoder.decode("") + tokenOrTask);
			if (tokenOrTask instanceof String) {
				if ((phaseB ^ 0xa6e) != 0) {
					if ((phaseA ^ 0x2420) == 0) {
						while (true) {
							switch (phaseB + 52) {
								case 19:
									do {
										phaseB = (phaseB ^ 0x1246) % 110 ^ 0x496;
									} while ((phaseA ^ 0x2420) == 0);
									while (true) {
										int i = phaseA;
										switch (i + 143) {
											case 62:
												while (true) {
													phaseA = (phaseA ^ 0x1079) % 46 * 92;
												}
											case 144:
												phaseA = (phaseA % 56 >> 41) % 69;
												break;
											case 232:
												break;
											default:
												continue;
										}
										while (true) {
											phaseA = (phaseA + i) % 101 * 16;
											phaseA = (phaseA % 56 >> 41) % 69;
										}
									}
								case 204:
									phaseB = (phaseB ^ 0x85e) % 13 ^ 0x10b0;
									if (phaseA <= 9247) {
										break;
									}
									continue;
								default:
									continue;
							}
							break;
						}
					}
					while (true) {
						switch (phaseA + 65) {
							case 1:
								phaseA = (phaseA >> 98) % 83;
								continue;
							default:
								continue;
						}
					}
				}
			}
			// A non-String value in direct mode yields null rather than a ClassCastException.
			return tokenOrTask instanceof String ? (String) tokenOrTask : null;
		}
		// Task mode: the task is queried on every call, so a task still running now can yield a
		// token on a later call.
		Object complete = ReflectionHelper.invoke(tokenOrTask, taskCompleteMethod);
		Object successful = ReflectionHelper.invoke(tokenOrTask, taskSuccessfulMethod);
		// A token is read only when both calls return Booleans and neither is FALSE. For example,
		// complete TRUE and successful TRUE give noResult false, while complete TRUE with
		// successful null gives noResult true, because null is not a Boolean.
		boolean noResult = !(complete instanceof Boolean && successful instanceof Boolean) || Boolean.FALSE.equals(complete) || Boolean.FALSE.equals(successful);
		if (noResult) {
			LogUtil.Dev.log(logTag, StringDecoder.decode(""));
			return null;
		}
		// Reached only for a completed, successful task; the result must still be a String to be
		// returned.
		Object token = ReflectionHelper.invoke(tokenOrTask, taskResultMethod);
		if (!(token instanceof String)) {
			LogUtil.Dev.log(logTag, StringDecoder.decode(""));
			return null;
		}
		// Logs the token value itself just before returning it.
		LogUtil.Dev.log(logTag, StringDecoder.decode("") + token);
		return (String) token;
	}
}
