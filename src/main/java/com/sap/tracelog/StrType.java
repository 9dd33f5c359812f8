package com.sap.tracelog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String type; converts between string values and their escaped, quoted literal images.
 */
enum StrType implements ComparableType<String> {
	Value;
	
	@Override
	public Class<String> clazz() {
		return String.class;
	}
	
	@Override
	public String toString() {
		return "string";
	}
	
	@Override
	public String image(String val) {
		return escaped(val);
	}
	
	@Override
	public String value(String image) {
		return unescaped(image);
	}

	private static class Replacer {
		private final Pattern pattern;

		Replacer(Pattern pattern) {
			this.pattern = pattern;
		}

		final String replaceAll(CharSequence value) {
			StringBuffer $ = null;
			boolean found = false;
			Matcher m = pattern.matcher(value);
			while (m.find()) {
				if (!found) {
					$ = new StringBuffer();
					found = true;
				}
				m.appendReplacement($, replacement(m));
			}
			if (found) {
				m.appendTail($);
				return $.toString();
			}
			return value.toString();
		}

		protected String replacement(Matcher m) {
			return "";
		}

	}

	private static final Replacer cUnescaper = new Replacer(
			Pattern.compile("\\\\([\"'?\\\\abfnrtv]|\\r\\n|[\\r\\n]|[0-3][0-7]{0,2}|[0-7]{1,2}|x[0-9a-fA-F]{1,2})")) {
				String charReplacement(String intLiteral, int radix) {
					char c = (char) Integer.parseInt(intLiteral, radix);
					String $ = String.valueOf(c);
					if (c == '\\' || c == '$') {
						$ = Matcher.quoteReplacement($);
					}
					return $;
				}

				@Override
				protected String replacement(Matcher m) {
					char c = m.group(1).charAt(0);
					switch (c) {
						case '"':
							return "\"";
						case '\'':
							return "'";
						case '?':
							return "?";
						case '\\':
							return "\\\\";
						case 'a':
							return "\u0007";
						case 'b':
							return "\b";
						case 'f':
							return "\f";
						case 'n':
							return "\n";
						case 'r':
							return "\r";
						case 't':
							return "\t";
						case 'v':
							return "\u000b";
						case '\r':
						case '\n':
							return "\n";
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
							return charReplacement(m.group(1), 8);
						case 'x':
							return charReplacement(m.group(1).substring(1), 16);
						default:
							// N.B. this block should actually not be used as the pattern should guarantee we don't
							// end here (but if so, we return the string itself)
							return Matcher.quoteReplacement(m.group(0));
					}
				}
			};

	private static final Replacer csUnescaper = new Replacer(Pattern.compile("(\"\"|\\r\\n|[\\r\\n])")) {
		@Override
		protected String replacement(Matcher m) {
			char c = m.group(1).charAt(0);

			switch (c) {
				case '"':
					return "\"";
				case '\r':
				case '\n':
					return "\n";
				default:
					// N.B. this block should actually not be used as the pattern should guarantee we don't
					// end here (but if so, we return the string itself)
					return Matcher.quoteReplacement(m.group(0));
			}

		}
	};

	/**
	 * Removes from the image of the string the outer delimiters (@, ") and replaces the escaped sequences with their
	 * corresponding unescaped character
	 */
	private static String unescaped(String image) {
		if (image.length() < 2) {
			return null;
		}
		boolean cs = image.charAt(0) == '@';
		if (image.charAt(cs ? 1 : 0) == '"' && image.charAt(image.length() - 1) == '"') {
			if (cs && image.length() < 3) {
				return null;
			}
			return unescaped(cs, image.subSequence(cs ? 2 : 1, image.length() - 1));
		} else {
			return null; // failing to parse the image
		}
	}

	/**
	 * Replaces the escaped sequences with their corresponding unescaped character
	 */
	private static String unescaped(boolean cs, CharSequence x) {
		String $ = (cs ? csUnescaper : cUnescaper).replaceAll(x);
		return $;
	}

	private static final Replacer escaper = new Replacer(Pattern.compile(
			"([\"'?\\\\\\x07\\x08\\f\\n\\r\\t\\v\\x00-\\x1f\\x7f-\\xff])")
	) {
		@Override
		protected String replacement(Matcher m) {
			char c = m.group(1).charAt(0);

			switch (c) {
				case '"':
					return "\\\\\"";
				case '\'':
					return "\\\\'";
				case '?':
					return "\\\\?";
				case '\\':
					return "\\\\\\\\";
				case '\u0007':
					return "\\\\a";
				case '\b':
					return "\\\\b";
				case '\f':
					return "\\\\f";
				case '\n':
					return "\\\\n";
				case '\r':
					return "\\\\r";
				case '\t':
					return "\\\\t";
				case '\u000b':
					return "\\\\v";
				default:
					if (Character.isISOControl(c) || 0x7f < c) {
						return String.format("\\\\x%02x", (int) c);
					} else {
						return String.valueOf(c);
					}
			}

		}
	};

	private static String escaped(CharSequence value) {
		String $ = escaper.replaceAll(value);
		return String.format("\"%s\"", $);
	}
}
