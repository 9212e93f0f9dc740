/*
 * Receives incoming SMS broadcasts, checks whether the sender is one of the numbers that mshDevice
 * returns, and if so parses the text as a status report from that device. onReceive joins the
 * message parts, calls mshDevice.setActiveDeviceId with the matching id, and then passes the text
 * to getPersianText. getPersianText lowercases the text and tries a fixed chain of static parsers.
 * Each parser recognises one message shape, writes the parsed fields into mshDevice through
 * putValue, and returns Persian text, or an empty string when the shape does not match. The first
 * non-empty result ends the chain, so parser order decides which parser handles formats that
 * overlap.
 */
package ir.rentazo.vilsotech520;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.sql.Timestamp;
import java.util.Date;

/**
 * The class has no fields and every helper is static, so all parsed state goes through mshDevice.
 */
public class SmsReceiver extends BroadcastReceiver {

	/**
	 * Rebuilds the full text by appending each PDU body followed by a newline, so a multipart SMS
	 * arrives as one string. The sender is read from the first PDU only. Any exception is caught
	 * and the broadcast is dropped without effect, including a bundle with no pdus entry, where
	 * pdus.length throws.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String sendPhoneNum = "";
		String rmsg = "";
		String msg = "";
		try {

			Bundle bundle = intent.getExtras(); // ---get the SMS message
												// passed in---
			SmsMessage[] msgs = null;

			if (bundle != null) { // ---retrieve the SMS message received---
				// Each entry is one raw PDU; a long SMS arrives split across several of them.
				Object[] pdus = (Object[]) bundle.get("pdus");
				msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					rmsg += msgs[i].getMessageBody().toString();
					rmsg += "\n";
				}
				sendPhoneNum = msgs[0].getOriginatingAddress();
				// The context is handed to mshDevice before any of the device lookups below.
				mshDevice.setAppContext(context);

				// Device ids run from 1 to Count inclusive, not from 0.
				int Count = mshDevice.getDeviceCount();
				msg = "Sender=" + sendPhoneNum;
				for (int i = 1; i <= Count; i++) {
					String PhoneNumber = mshDevice.getDeviceNumberById(i);

					msg = msg + "\nid=" + i + " number=" + PhoneNumber;
					// the sender is matched on its last 10 digits
					if(sendPhoneNum.length()>=10)
					if (sendPhoneNum.substring(sendPhoneNum.length()-10).equals(PhoneNumber.substring(1))) {
						// Reached when, for example, the sender +989121234567 gives the last ten
						// characters 9121234567 and the stored 09121234567, read from its second
						// character, gives the same string. Only a stored number of eleven
						// characters can match. Senders shorter than ten characters are never
						// compared.
						msg = msg + " true";
						// The loop does not stop at a match, so if two stored numbers match, the
						// text is parsed twice and the last matching id stays active.
						mshDevice.setActiveDeviceId(i);
						// The returned Persian text is discarded here; only what the parsers store
						// through putValue has an effect.
						getPersianText(rmsg, context, intent);
					}

				}

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Lowercasing once here is why every parser compares against lowercase keywords, and trimming
	 * removes the newline appended after the last PDU. Order settles overlaps. PhoneNumbers, which
	 * checks three-character prefixes such as "sa ", runs before PhoneNumber, which checks the
	 * two-character "sa". ArmChange2 sees any "system is arm" text before SystemArmStatus and
	 * SystemStatus do.
	 */
	public static String getPersianText(String rmsg, Context context,
			Intent intent) {
		String text = rmsg.toLowerCase().trim();
		String msg = text;

		// Several parsers have no catch of their own. If one of them throws, control lands in the
		// catch below with msg still holding the previous parser's empty result, so every later
		// parser is skipped.
		try {
			msg = ChangePass(text);
			if (!msg.equals(""))
				return msg;

			msg = ZoneStatus(text);
			if (!msg.equals(""))
				return msg;
			msg = ZoneChange(text);
			if (!msg.equals(""))
				return msg;

			msg = TrigerChange(text);
			if (!msg.equals(""))
				return msg;
			msg = PowerChange(text);
			if (!msg.equals(""))
				return msg;

			msg = LineChange(text);
			if (!msg.equals(""))
				return msg;

			msg = ArmChange2(text);
			if (!msg.equals(""))
				return msg;
			
			msg = ArmChange(text);
			if (!msg.equals(""))
				return msg;

			msg = SystemArmStatus(text);
			if (!msg.equals(""))
				return msg;

			msg = SystemStatus(text);
			if (!msg.equals(""))
				return msg;

			msg = RelayChange(text);
			if (!msg.equals(""))
				return msg;

			msg = PhoneNumbers(text);
			if (!msg.equals(""))
				return msg;

			msg = PhoneNumber(text);
			if (!msg.equals(""))
				return msg;

			msg = TrigerStatus(text);
			if (!msg.equals(""))
				return msg;

			msg = RelayStatus(text);
			if (!msg.equals(""))
				return msg;

			msg = Signal(text);
			if (!msg.equals(""))
				return msg;
			msg = SystemStatus2(text);
			if (!msg.equals(""))
				return msg;
			// ChargeSMS's result is returned even when empty, so an unmatched text yields "".
			msg = ChargeSMS(text);
			return msg;
		} catch (Exception ex) {

			return msg;
		}

	}

	/**
	 * Parses a report starting with "r1" that lists six outputs, each value taken as the first
	 * three characters after an "=". For "r1=on r2=off ...", atmp[1] is "on r2", which gives "on
	 * ", stored trimmed as r1 = "on". Only an exact "off" counts as inactive. Fewer than eight
	 * "="-separated pieces throws out of this method.
	 */
	private static String RelayStatus(String rmsg) {
		String Tmp = "";
		String msg = "";

		if (rmsg.startsWith("r1")) {
			String[] atmp = rmsg.split("=");
			for (int i = 0; i < 6; i++) {

				Tmp = atmp[i + 1].substring(0, 3);
				mshDevice.putValue("r" + (i + 1), Tmp.trim());
				if (Tmp.equals("off"))
					Tmp = "غیر فعال";
				else
					Tmp = "فعال";

				msg = msg + "\n\r خروجی " + (i + 1) + " : " + Tmp + " است.";
			}
			// The eighth piece is read from its second character onward: " arm..." gives "arm" and
			// arm = "on", "hal" gives "half", and anything else gives "off".
			Tmp = atmp[7].substring(1, 4);
			if (Tmp.equals("arm")) {
				mshDevice.putValue("arm", "on");
				Tmp = "فعال";
			} else if (Tmp.equals("hal")) {
				mshDevice.putValue("arm", "half");
				Tmp = "نیمه فعال ";
			} else {
				mshDevice.putValue("arm", "off");
				Tmp = "غیر فعال";
			}

			msg = msg + "\n\r دزدگیر : " + Tmp + " است.";
		}

		return msg;
	}

	/**
	 * Splits on "system" and reads the arm state from the text after the first occurrence, first
	 * at characters 1 to 3 and, if that fails, at 4 to 6. For "system:disarm" the first window is
	 * "dis". For "system is arm" the first window is "is " and the second gives "arm". Disarm and
	 * arm also write a Persian word to in5, while half-arm updates only arm. A text without
	 * "system" returns empty, and a tail that is too short throws to the caller.
	 */
	private static String SystemStatus2(String rmsg) {
		String Tmp = "";
		String msg = "";

		String[] atmp = rmsg.split(("system"));
		if (atmp.length > 1) {
			Tmp = atmp[1].substring(1, 4);
			if (Tmp.equals("dis")) {
				Tmp = "دزدگیر غیرفعال";
				mshDevice.putValue("in5", "غیر فعال");
				mshDevice.putValue("arm", "off");
			} else if (Tmp.equals("hal")) {
				Tmp = "دزدگیر نیمه فعال";
				mshDevice.putValue("arm", "half");
			} else if (Tmp.equals("arm")) {
				Tmp = "دزدگیر فعال";
				mshDevice.putValue("in5", "فعال");
				mshDevice.putValue("arm", "on");
			}

			else {
				
				Tmp = atmp[1].substring(4, 7);
				if (Tmp.equals("dis")) {
					Tmp = "دزدگیر غیرفعال";
					mshDevice.putValue("in5", "غیر فعال");
					mshDevice.putValue("arm", "off");
				} else if (Tmp.equals("arm")) {
					Tmp = "دزدگیر فعال";
					mshDevice.putValue("in5", "فعال");
					mshDevice.putValue("arm", "on");
				} else if (Tmp.equals("hal")) {
					Tmp = "دزدگیر نیمه فعال";
					mshDevice.putValue("arm", "half");
				} else
					Tmp = "";
			}

			msg = Tmp;
		}

		return msg;
	}

	/**
	 * Parses a "triger" report split on colons. Fields 1 to 4 are triggers in1 to in4, field 5 is
	 * the line (in6) and field 6 the power (in7); each is judged by characters 1 to 3, where only
	 * "off" means off. Unlike the relay keys, these keys store the Persian words rather than
	 * on/off. Fewer than eight fields throws to the caller.
	 */
	private static String TrigerStatus(String rmsg) {

		String Tmp = "";
		String msg = "";

		if (rmsg.startsWith("triger")) {
			String[] atmp = rmsg.split(":");

			for (int i = 0; i < 4; i++) {

				if (atmp[i + 1].substring(1, 4).equals("off"))
					Tmp = "غیر فعال";
				else
					Tmp = "فعال";

				msg = msg + "\n\r تریگر " + (i + 1) + " : " + Tmp + " است.";

				mshDevice.putValue("in" + (i + 1), Tmp);
			}

			Tmp = atmp[5].substring(1, 4);
			if (Tmp.equals("off"))
				Tmp = "قطع";
			else
				Tmp = "وصل";

			mshDevice.putValue("in6", Tmp);

			msg = msg + "\n\r خط : " + Tmp + " است.";
			Tmp = atmp[6].substring(1, 4);
			if (Tmp.equals("off"))
				Tmp = "قطع";
			else
				Tmp = "وصل";

			mshDevice.putValue("in7", Tmp);

			msg = msg + "\n\r برق : " + Tmp + " است.";

			// Field 7 is compared as a whole trimmed word: "disarm" writes arm = off, "halfar"
			// writes half, and any other value counts as armed.
			Tmp = atmp[7].trim();

			if (Tmp.equals("disarm")) {
				Tmp = "غیر فعال";
				mshDevice.putValue("in5", Tmp);
				mshDevice.putValue("arm", "off");
			} else if (Tmp.equals("halfar")) {
				Tmp = "دزدگیر نیمه فعال";
				mshDevice.putValue("arm", "half");
			} else {
				Tmp = "فعال";
				mshDevice.putValue("in5", Tmp);
				mshDevice.putValue("arm", "on");
			}

			msg = msg + "\n\r دزدگیر : " + Tmp + " است.";

		}

		return msg;
	}

	/**
	 * Handles entries starting with "sa", "ga" or "la". The third character becomes the slot, and
	 * everything from index 5 on, trimmed, becomes the number. For "sa1: 09121234567" the key is
	 * SA1, and the text stored and returned is "SA1:09121234567". A matched text shorter than five
	 * characters throws to the caller.
	 */
	private static String PhoneNumber(String rmsg) {
		String Tmp = "";
		String msg = "";

		Tmp = rmsg.substring(0, Math.min(2, rmsg.length()));
		String Tmp2 = "";
		if (Tmp.equals("sa"))
			Tmp2 = "SA";
		if (Tmp.equals("ga"))
			Tmp2 = "GA";
		if (Tmp.equals("la"))
			Tmp2 = "LA";

		if (!Tmp2.equals("")) {
			
			Tmp = rmsg.substring(5).trim();

			msg = Tmp2 + rmsg.substring(2, 3) + ":" + Tmp;

			mshDevice.putValue(Tmp2 + rmsg.substring(2, 3), Tmp);

		}

		return msg;
	}

	/**
	 * Parses a number list for the SA, GA or LA group, recognised by the prefixes "s0:"/"sa ",
	 * "g0:"/"ga " and "l0:"/"la ". Line breaks become spaces and a space is appended before
	 * splitting on colons, so each piece after a colon holds one number followed by the next
	 * label. A text with no colon skips the loop and returns empty.
	 */
	private static String PhoneNumbers(String rmsg) {
		String Tmp = "";
		String msg = "";

		Tmp = rmsg.substring(0, Math.min(3, rmsg.length()));
		String Tmp2 = "";
		if (Tmp.equals("s0:") || Tmp.equals("sa "))
			Tmp2 = "SA";
		if (Tmp.equals("g0:") || Tmp.equals("ga "))
			Tmp2 = "GA";
		if (Tmp.equals("l0:") || Tmp.equals("la "))
			Tmp2 = "LA";
		if (!Tmp2.equals("")) {
			rmsg = rmsg.replace('\r', ' ');
			rmsg = rmsg.replace('\n', ' ');
			String[] atmp = (rmsg + " ").split(":");
			msg = "";

			for (int i = 0; i < atmp.length - 1; i++) {
				Tmp = atmp[i + 1];
				// The first nine pieces lose their last two characters; from index 9 on a piece is
				// kept whole. For "s0:111 s1:222", piece 1 is "111 s1", which becomes "111 ", and
				// SA0 is stored as "111". Pieces of two characters or fewer become empty.
				if (Tmp.length() > 2 && i < 9)
					Tmp = Tmp.substring(0, Tmp.length() - 2);
				else if (Tmp.length() > 2)
					Tmp = Tmp.substring(0, Tmp.length());
				else
					Tmp = "";

				// Anything from "triger" or "trg" onward is cut off, so a status tail following
				// the last number is not stored as part of it.
				Tmp = Tmp.split("triger")[0];
				Tmp = Tmp.split("trg")[0];
				msg = msg + "\n\r " + (i) + " : " + Tmp;
				// PhoneDate is rewritten with the current time on every pass, so it ends as the
				// time of the last entry stored.
				mshDevice.putValue("PhoneDate", (new Timestamp(
						new Date().getTime())).toString());

				mshDevice.putValue(Tmp2 + (i), Tmp.trim());

			}

			return msg;
		} else
			return msg;
	}

	/**
	 * Reads a "+csq" reply. Characters 6 and 7, with any comma removed, are parsed as the signal
	 * value. For "+csq: 17,0" the window is "17", which lands in the band above 15 and at most 18.
	 * For "+csq: 9,0" the window is "9," and the value 9. Five descending quality texts apply
	 * above 18, 15, 13, 10 and 5, and anything else means no signal. A shorter reply or a
	 * non-numeric window throws to the caller.
	 */
	private static String Signal(String rmsg) {
		String msg = "";

		if (rmsg.startsWith("+csq")) {

			Float Number = Float.parseFloat(rmsg.substring(6, 8).replace(",", ""));
			if (Number > 18)
				msg = "آنتن دهی خیلی خوب";
			else if (Number > 15)
				msg = "آنتن دهی خوب";
			else if (Number > 13)
				msg = "آنتن دهی متوسط";
			else if (Number > 10)
				msg = "آنتن دهی ضعیف";
			else if (Number > 5)
				msg = "آنتن دهی خیلی ضعیف";
			else
				msg = "بدون آنتن";
			mshDevice.putValue("Signal", Number);
			mshDevice.putValue("SignalDate", (new Timestamp(new Date()
					.getTime())).toString());

		}

		return msg;
	}

	/**
	 * Matches a text whose first eight characters are "new pass" and stores the four characters at
	 * indexes 10 to 13 as the password, so "new pass: 1234" stores "1234". A text shorter than
	 * eight characters, or a matched text shorter than fourteen, throws inside the try and yields
	 * empty text.
	 */
	private static String ChangePass(String rmsg) {
		String Tmp = "";
		String msg = "";

		try {
			if (rmsg.substring(0, 8).equals("new pass")) {

				Tmp = rmsg.substring(10, 14);

				mshDevice.putValue("password", Tmp);
				return "کلمه عبور تغییر کرد";
			} else
				return msg;
		} catch (Exception ee) {
			return msg;
		}
	}

	/**
	 * Last in the chain. It accepts any text, but only while the stored ChargeSMSdate lies more
	 * than one second in the future. The default for a missing value is the current time, which
	 * falls before d, so with no stored date the text is not accepted. When accepted, the whole
	 * text is returned and saved as ChargeTXT, with ChargeDate set to now.
	 */
	private static String ChargeSMS(String rmsg) {
		String msg = "";

		try {

			java.sql.Date d = new java.sql.Date(System.currentTimeMillis()+1000);

			java.sql.Date d2 = new java.sql.Date(mshDevice.getValue("ChargeSMSdate", System.currentTimeMillis()));
			
						if (d2.after(d)) {	
						msg = rmsg;
						mshDevice.putValue("ChargeDate", (new Timestamp(
								new Date().getTime())).toString());
						mshDevice.putValue("ChargeTXT", msg);

					}
			return msg;
		} catch (Exception ee) {
			return msg;
		}
	}

	/**
	 * Matches texts starting with "relay", where the sixth character is the output number; nothing
	 * is stored. "on/off" is checked last because it also contains "on", so it replaces the active
	 * word with the momentary one. A text shorter than six characters throws and is caught.
	 */
	private static String RelayChange(String rmsg) {
		String Tmp = "";
		String msg = "";

		try {
			Tmp = rmsg.substring(0, 5);
			if (Tmp.equals("relay")) {
				msg = "خروجی " + rmsg.substring(5, 6);
				if (rmsg.indexOf("on") != -1)
					Tmp = "فعال";
				else if (rmsg.indexOf("off") != -1)
					Tmp = "غیر فعال";
				if (rmsg.indexOf("on/off") != -1)
					Tmp = "لحظه ای";

				msg = msg + Tmp + " است";
				return msg;
			} else
				return msg;
		} catch (Exception ee) {
			return msg;
		}
	}

	/**
	 * Parses a "system" report split on colons. It runs after SystemArmStatus, which returns text
	 * for anything starting with "system is". Exactly seven fields selects the short layout; any
	 * other count selects the long one.
	 */
	private static String SystemStatus(String rmsg) {
		String Tmp = "";
		String Tmp2 = "";
		String msg = "";
		try {
			if (rmsg.substring(0, 6).equals("system")) {
				{
					String[] atmp = rmsg.split(":");

					if (atmp.length != 7) {

						// Long layout. Field 1 holds the arm state at characters 1 to 3 and the
						// source keyword: sms, call, keypad, or otherwise remote. Field 2, up to
						// its first space, is the source id. Fields 3 to 7 are power and outputs 1
						// to 4, read at characters 1 and 2, where only "on" counts as on. Optional
						// fields 8 and 9 set language (0 for "en", else 1) and secret. A failure
						// at any field returns the text built so far, and the fields before it
						// stay stored.
						try {
							Tmp = atmp[1].substring(1, 4);
							msg = "";

							if (Tmp.equals("arm")) {
								msg = msg + "دزدگیر فعال\n\r";
								mshDevice.putValue("arm", "on");
							} else if (Tmp.equals("hal")) {
								msg = "دزدگیر نیمه فعال";
								mshDevice.putValue("arm", "half");
							}

							else {
								msg = msg + "دزدگیر غیرفعال\n\r";
								mshDevice.putValue("arm", "off");
							}

							Tmp = atmp[1];

							if (Tmp.indexOf("sms") != -1) {
								msg = msg + "با اس ام اس\n\r";
								mshDevice.putValue("armType", "sms");
								Tmp2 = atmp[2];
								Tmp2 = Tmp2.substring(0, Tmp2.indexOf(" "));
								mshDevice.putValue("armInfo", Tmp2);
							}

							else if (Tmp.indexOf("call") != -1) {
								msg = msg + "با تماس\n\r";
								mshDevice.putValue("armType", "call");
								Tmp2 = atmp[2];
								Tmp2 = Tmp2.substring(0, Tmp2.indexOf(" "));
								mshDevice.putValue("armInfo", Tmp2);
							}

							else if (Tmp.indexOf("keypad") != -1) {
								msg = msg + "با کیپد\n\r";
								mshDevice.putValue("armType", "keypad");
								Tmp2 = atmp[2];
								Tmp2 = Tmp2.substring(0, Tmp2.indexOf(" "));
								mshDevice.putValue("armInfo", Tmp2);
							}

							else {
								msg = msg + "با ریموت\n\r";
								mshDevice.putValue("armType", "remote");
								Tmp2 = atmp[2];
								Tmp2 = Tmp2.substring(0, Tmp2.indexOf(" "));

								// For a remote, the id is looked up under remote<id>name, falling
								// back to the id itself when no name is stored.
								Tmp2 = mshDevice.getValue("remote" + Tmp2
										+ "name", Tmp2);
								msg = msg + Tmp2 + "\n\r";
								mshDevice.putValue("armInfo", Tmp2);
							}

							Tmp = atmp[3].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "برق وصل\n\r";
								mshDevice.putValue("power", "on");

							} else {
								msg = msg + "برق قطع\n\r";
								mshDevice.putValue("power", "off");
							}

							Tmp = atmp[4].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "خروجی 1 فعال\n\r";
								mshDevice.putValue("r1", "on");
							} else {
								msg = msg + "خروجی 1 غیر فعال\n\r";
								mshDevice.putValue("r1", "off");
							}

							Tmp = atmp[5].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "خروجی 2 فعال\n\r";
								mshDevice.putValue("r2", "on");
							} else {
								msg = msg + "خروجی 2 غیرفعال\n\r";
								mshDevice.putValue("r2", "off");
							}

							Tmp = atmp[6].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "خروجی 3 فعال\n\r";
								mshDevice.putValue("r3", "on");
							} else {
								msg = msg + "خروجی 3 غیرفعال\n\r";
								mshDevice.putValue("r3", "off");
							}

							Tmp = atmp[7].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "خروجی 4 فعال\n\r";
								mshDevice.putValue("r4", "on");
							} else {
								msg = msg + "خروجی 4 غیرفعال\n\r";
								mshDevice.putValue("r4", "off");
							}

							if (atmp.length > 8) {
								Tmp = atmp[8].substring(1, 3);
								if (Tmp.equals("en"))
									mshDevice.putValue("language", 0);
								else
									mshDevice.putValue("language", 1);
							}
							if (atmp.length > 9) {
								Tmp = atmp[9].substring(1, 3);
								if (Tmp.equals("on"))
									mshDevice.putValue("secret", 1);
								else
									mshDevice.putValue("secret", 0);
							}

						} catch (Exception ex) {
							return msg;
						}

					} else {

						// Short layout. The source follows "by ": a leading 'c' means call, 's'
						// means sms, and anything else means remote. The id runs from the second
						// character to the next space, so "by c12 ..." gives call with id 12.
						// Fields 2 to 6 are power and outputs 1 to 4.
						try {
							Tmp = atmp[1].substring(1, 4);
							msg = "";
							if (Tmp.equals("arm")) {
								msg = msg + "دزدگیر فعال\n\r";
								mshDevice.putValue("arm", "on");
							} else if (Tmp.equals("hal")) {
								msg = msg + "دزدگیر نیمه فعال";
								mshDevice.putValue("arm", "half");

							}

							else {
								msg = msg + "دزدگیر غیرفعال\n\r";
								mshDevice.putValue("arm", "off");
							}

							Tmp = rmsg.split("by ")[1];
							if (Tmp.indexOf('c') == 0) {
								mshDevice.putValue("armType", "call");
								msg = msg + "با تماس\n\r";
								Tmp2 = Tmp.substring(1, Tmp.indexOf(" "));
								msg = msg + Tmp2 + "\n\r";
								mshDevice.putValue("armInfo", Tmp2);
							}

							else if (Tmp.indexOf('s') == 0) {
								mshDevice.putValue("armType", "sms");
								msg = msg + "با اس ام اس\n\r";
								Tmp2 = Tmp.substring(1, Tmp.indexOf(" "));
								msg = msg + Tmp2 + "\n\r";
								mshDevice.putValue("armInfo", Tmp2);
							}

							else {
								mshDevice.putValue("armType", "remote");
								msg = msg + "با  ریموت\n\r";
								Tmp = Tmp.substring(1, Tmp.indexOf(" "));
								Tmp2 = mshDevice.getValue("remote" + Tmp
										+ "name", Tmp);
								msg = msg + Tmp2 + "\n\r";
								mshDevice.putValue("armInfo", Tmp2);
							}

							Tmp = atmp[2].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "برق وصل\n\r";
								mshDevice.putValue("power", "on");
							} else {
								msg = msg + "برق قطع\n\r";
								mshDevice.putValue("power", "off");
							}

							Tmp = atmp[3].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "خروجی 1 فعال\n\r";
								mshDevice.putValue("r1", "on");
							} else {
								msg = msg + "خروجی 1 غیر فعال\n\r";
								mshDevice.putValue("r1", "off");
							}

							Tmp = atmp[4].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "خروجی 2 فعال\n\r";
								mshDevice.putValue("r2", "on");
							} else {
								msg = msg + "خروجی 2 غیرفعال\n\r";
								mshDevice.putValue("r2", "off");
							}

							Tmp = atmp[5].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "خروجی 3 فعال\n\r";
								mshDevice.putValue("r3", "on");
							} else {
								msg = msg + "خروجی 3 غیرفعال\n\r";
								mshDevice.putValue("r3", "off");
							}

							Tmp = atmp[6].substring(1, 3);
							if (Tmp.equals("on")) {
								msg = msg + "خروجی 4 فعال\n\r";
								mshDevice.putValue("r4", "on");
							} else {
								msg = msg + "خروجی 4 غیرفعال\n\r";
								mshDevice.putValue("r4", "off");
							}

						} catch (Exception ex) {
							return msg;
						}

					}
					// Applied after either layout, but not when a layout returned early on an
					// error: any "halfarm" sets arm to half, and "keypad-user" sets the source to
					// keypad with the main user as armInfo.
					try {

						if (rmsg.indexOf("halfarm") != -1)
							mshDevice.putValue("arm", "half");

						if (rmsg.indexOf("keypad-user") != -1) {
							mshDevice.putValue("armType", "keypad");
							mshDevice.putValue("armInfo", "Main User");

						}
					} catch (Exception ex) {
						return msg;
					}

					return msg;
				}
			} else {
				// For texts without the prefix, only the half-arm flag is updated, and the empty
				// result lets the chain continue.
				if (rmsg.indexOf("halfarm") != -1)
					mshDevice.putValue("arm", "half");

				return msg;
			}
		} catch (Exception ee) {
			return msg;
		}

	}

	/**
	 * Handles texts starting with "system is". Any "disarm" means off; otherwise arm is stored as
	 * on, and the "halfarm" check at the end can change it to half. For sms or call, armInfo is
	 * the text after the first colon. For remote, the id is the piece after the second "remot" and
	 * is resolved to a stored name. msg is set before anything can throw, so this prefix always
	 * yields non-empty text.
	 */
	private static String SystemArmStatus(String rmsg) {
		String Tmp = "";
		String msg = "";
		try {
			if (rmsg.substring(0, 9).equals("system is")) {
				msg = "دزدگیر ";

				if (rmsg.indexOf("disarm") != -1) {
					mshDevice.putValue("arm", "off");
					msg = msg + "غیر فعال ";
				} else {
					if (rmsg.equals("halfarm")) {
						mshDevice.putValue("arm", "half");
						msg = msg + "دزدگیر نیمه فعال";
					} else {
						mshDevice.putValue("arm", "on");
						msg = msg + " فعال ";
					}
				}

				if (rmsg.indexOf("sms") != -1) {
					mshDevice.putValue("armType", "sms");
					msg = msg + "پیامک";
					mshDevice.putValue("armInfo", rmsg.split(":")[1]);
				} else if (rmsg.indexOf("call") != -1) {
					mshDevice.putValue("armType", "call");
					msg = msg + "تماس";
					mshDevice.putValue("armInfo", rmsg.split(":")[1]);
				} else if (rmsg.indexOf("remot") != -1) {
					mshDevice.putValue("armType", "remote");
					msg = msg + "ریموت";
					Tmp = rmsg.split("remot")[2];
					ShowMessage("tmp " + Tmp);
					Tmp = mshDevice.getValue("remote" + Tmp + "name", Tmp);
					mshDevice.putValue("armInfo", Tmp);
					ShowMessage("tmp " + Tmp);
				}
				if (rmsg.indexOf("halfarm") != -1)
					mshDevice.putValue("arm", "half");
				return msg;
			} else {
				if (rmsg.indexOf("halfarm") != -1)
					mshDevice.putValue("arm", "half");

				return msg;
			}
		} catch (Exception ee) {
			return msg;
		}
	}

	/**
	 * Recognises the English phrases "system is arm", "system is disarm" and "system is halfarm"
	 * anywhere in the text and sets arm to match. The source is the first of keypad, sms or remot
	 * found, and " Main User", with its leading space, is stored when "main" appears. The whole
	 * text is returned unchanged.
	 */
	private static String ArmChange2(String rmsg) {
		String msg = "";

		try {

			if (rmsg.indexOf("system is arm") != -1) {
				mshDevice.putValue("arm", "on");

				if (rmsg.indexOf("keypad") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("sms") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("remot") != -1)
					mshDevice.putValue("armType", "remote");

				if (rmsg.indexOf("main") != -1)
					mshDevice.putValue("armInfo", " Main User");

				msg=rmsg;
				
			} else if (rmsg.indexOf("system is disarm") != -1) {
				mshDevice.putValue("arm", "off");

				if (rmsg.indexOf("keypad") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("sms") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("remot") != -1)
					mshDevice.putValue("armType", "remote");

				if (rmsg.indexOf("main") != -1)
					mshDevice.putValue("armInfo", " Main User");
				
				msg=rmsg;
				
			}
			
			else if (rmsg.indexOf("system is halfarm") != -1) {
				mshDevice.putValue("arm", "half");

				if (rmsg.indexOf("keypad") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("sms") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("remot") != -1)
					mshDevice.putValue("armType", "remote");

				if (rmsg.indexOf("main") != -1)
					mshDevice.putValue("armInfo", " Main User");
				
				msg=rmsg;
				
			}

			// This second pass runs for every text, matched or not. "halfarm" forces half and
			// resolves the piece after the first colon as a remote id; otherwise a "remot" text
			// resolves the piece after the second "remot". Errors here are swallowed, so a matched
			// text is still returned.
			if (rmsg.indexOf("halfarm") != -1) {
				mshDevice.putValue("arm", "half");

				String Tmp = rmsg.split(":")[1];
				ShowMessage("tmp " + Tmp);
				Tmp = mshDevice.getValue("remote" + Tmp + "name", Tmp);
				mshDevice.putValue("armInfo", Tmp);
				ShowMessage("tmp " + Tmp);
			} else if (rmsg.indexOf("remot") != -1) {
				String Tmp = rmsg.split("remot")[2];
				ShowMessage("tmp " + Tmp);
				Tmp = mshDevice.getValue("remote" + Tmp + "name", Tmp);
				mshDevice.putValue("armInfo", Tmp);
				ShowMessage("tmp " + Tmp);
			}

		} catch (Exception ee) {
		}
		return msg;
	}

	/**
	 * Repeats the English phrase checks of ArmChange2, then looks for the Persian phrases for
	 * alarm active, inactive and half active. It takes the source from the Persian words for
	 * keypad, sms or remote, and stores the main user when the word for user appears. Texts that
	 * contain both the alarm word and the active word in some other layout fall to a branch that
	 * returns on its own.
	 */
	private static String ArmChange(String rmsg) {

		String msg = "";

		try {
			if (rmsg.indexOf("system is arm") != -1) {
				mshDevice.putValue("arm", "on");

				if (rmsg.indexOf("keypad") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("sms") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("remot") != -1)
					mshDevice.putValue("armType", "remote");

				if (rmsg.indexOf("main") != -1)
					mshDevice.putValue("armInfo", " Main User");
				
				msg=rmsg;
				
			} else if (rmsg.indexOf("system is disarm") != -1) {
				mshDevice.putValue("arm", "off");

				if (rmsg.indexOf("keypad") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("sms") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("remot") != -1)
					mshDevice.putValue("armType", "remote");

				if (rmsg.indexOf("main") != -1)
					mshDevice.putValue("armInfo", " Main User");
				msg=rmsg;
			}
			else if (rmsg.indexOf("system is halfarm") != -1) {
				mshDevice.putValue("arm", "half");

				if (rmsg.indexOf("keypad") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("sms") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("remot") != -1)
					mshDevice.putValue("armType", "remote");

				if (rmsg.indexOf("main") != -1)
					mshDevice.putValue("armInfo", " Main User");
				
				msg=rmsg;
			}
			
			if (rmsg.indexOf("دزدگیر فعال") != -1) {
				mshDevice.putValue("arm", "on");

				if ((rmsg.indexOf("صفحه") != -1) || (rmsg.indexOf("پد") != -1))
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("اس ام اس") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("ریموت") != -1)
					mshDevice.putValue("armType", "remote");
				if (rmsg.indexOf("کاربر") != -1)
					mshDevice.putValue("armInfo", "کاربر اصلی");
				msg = rmsg;
			} else if (rmsg.indexOf("دزدگیر غیرفعال") != -1) {
				mshDevice.putValue("arm", "off");

				if ((rmsg.indexOf("صفحه") != -1) || (rmsg.indexOf("پد") != -1))
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("اس ام اس") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("ریموت") != -1)
					mshDevice.putValue("armType", "remote");
				if (rmsg.indexOf("کاربر") != -1)
					mshDevice.putValue("armInfo", "کاربر اصلی");
				msg = rmsg;
			}

			else if (rmsg.indexOf("دزدگیر نیمه فعال") != -1) {
				mshDevice.putValue("arm", "half");

				if ((rmsg.indexOf("صفحه") != -1) || (rmsg.indexOf("پد") != -1))
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("اس ام اس") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("ریموت") != -1)
					mshDevice.putValue("armType", "remote");
				if (rmsg.indexOf("کاربر") != -1)
					mshDevice.putValue("armInfo", "کاربر اصلی");

				msg = rmsg;
			} else if ((rmsg.indexOf("دزد") != -1)
					&& (rmsg.indexOf("فعال") != -1)) {

				// Characters 6 to 9 are compared with the word for active; a window that instead
				// contains "مه" means half, and anything else means off.
				String Tmp = rmsg.substring(6, 10);
				if (Tmp.equals("فعال"))
					mshDevice.putValue("arm", "on");
				else if (Tmp.indexOf("مه") != -1)
					mshDevice.putValue("arm", "half");
				else
					mshDevice.putValue("arm", "off");

				if (rmsg.indexOf("ریموت") == -1) {
					Tmp = rmsg.split(":")[1];
					// Persian digit to its number
					int a = (int) (Tmp.charAt(0)) - 1633;
					a++;
					ShowMessage("a " + a);
					Tmp = a + "";
					// For a first character with code 1634, a is 1634 - 1633 + 1 = 2, and the name
					// is looked up under remote2name with "2" as the default.
					Tmp = mshDevice.getValue("remote" + Tmp + "name", Tmp);
					mshDevice.putValue("armInfo", Tmp);
				}

				// text returned when reading the details below fails
				String msgOnError = msg;
				// For a text containing "remot -", the id is the piece after the second "remot".
				// If that split fails, the method returns msgOnError, which ends with the Persian
				// word for remote.
				if (rmsg.indexOf("remot -") != -1) {
					mshDevice.putValue("armType", "remote");
					msgOnError = msg + "ریموت";
					try {
						Tmp = rmsg.split("remot")[2];
						ShowMessage("tmpww " + Tmp);
						Tmp = mshDevice.getValue("remote" + Tmp + "name", Tmp);
						mshDevice.putValue("armInfo", Tmp);
						ShowMessage("tmpqq " + Tmp);
					} catch (Exception ex) {
						return msgOnError;
					}
				}

				// Source order is sms, then call, then keypad; keypad stores the main user when
				// the user word appears and A/D otherwise. Anything else is remote, with the digit
				// after the first colon as the id. msg becomes the whole text only if this block
				// completes.
				try {
					if (rmsg.indexOf("اس ام اس") != -1)
						mshDevice.putValue("armType", "sms");
					else if (rmsg.indexOf("تماس") != -1)
						mshDevice.putValue("armType", "call");
					else if (rmsg.indexOf("پد") != -1) {
						mshDevice.putValue("armType", "keypad");
						if (rmsg.indexOf("کاربر") != -1)
							mshDevice.putValue("armInfo", "کاربر اصلی");
						else
							mshDevice.putValue("armInfo", "A/D");
					} else {
						mshDevice.putValue("armType", "remote");
						int a = (int) (rmsg.split(":")[1].charAt(0)) - 1633;
						a++;
						ShowMessage("a " + a);
						Tmp = a + "";
						Tmp = mshDevice.getValue("remote" + Tmp + "name", Tmp);
						mshDevice.putValue("armInfo", Tmp);
					}
					msg = rmsg;
				} catch (Exception ex) {
					return msgOnError;
				}

				if (rmsg.indexOf("halfarm") != -1)
					mshDevice.putValue("arm", "half");

				// msg is non-empty whenever the block above completed, so this lookup replaces any
				// armInfo stored earlier, including the keypad values. If the digit cannot be
				// read, the key becomes remotename with an empty default.
				if (!msg.equals("")) {

					Tmp = "";
					try {
						Tmp = rmsg.split(":")[1].trim();

						int a = (int) (Tmp.charAt(0)) - 1633;
						a++;
						ShowMessage("a " + a);
						Tmp = a + "";

					} catch (Exception ex) {
						Tmp = "";
					}

					Tmp = mshDevice.getValue("remote" + Tmp + "name", Tmp);
					ShowMessage("tmp " + Tmp);
					mshDevice.putValue("armInfo", Tmp);

				} else if (rmsg.indexOf("remot -") != -1) {
					mshDevice.putValue("armType", "remote");
					msg = msg + "ریموت";
					Tmp = rmsg.split("remot")[2];
					ShowMessage("tmp " + Tmp);
					Tmp = mshDevice.getValue("remote" + Tmp + "name", Tmp);
					mshDevice.putValue("armInfo", Tmp);
					ShowMessage("tmp " + Tmp);
				}
				return msg;

			}

			// For the phrase branches, the same digit lookup replaces armInfo whenever a phrase
			// matched; with no match, msg stays empty and the chain moves on.
			if (rmsg.indexOf("halfarm") != -1)
				mshDevice.putValue("arm", "half");

			if (!msg.equals("")) {

				String Tmp = "";
				try {
					Tmp = rmsg.split(":")[1].trim();

					int a = (int) (Tmp.charAt(0)) - 1633;
					a++;
					ShowMessage("a " + a);
					Tmp = a + "";

				} catch (Exception ex) {
					Tmp = "";
				}

				Tmp = mshDevice.getValue("remote" + Tmp + "name", Tmp);
				mshDevice.putValue("armInfo", Tmp);

			}
			return msg;
		} catch (Exception ee) {
			return msg;
		}
	}

	/**
	 * Disconnect is checked before connect because "connect power" is a substring of "disconnect
	 * power"; in the other order, every disconnect would be reported as connected. The Persian and
	 * English phrases set the same power key.
	 */
	private static String PowerChange(String rmsg) {
		String msg = "";
		try {
			if ((rmsg.indexOf("برق قطع") != -1)
					|| (rmsg.indexOf("disconnect power") != -1)) {
				mshDevice.putValue("power", "off");
				return "برق قطع";
			} else if ((rmsg.indexOf("برق وصل") != -1)
					|| (rmsg.indexOf("connect power") != -1)) {
				mshDevice.putValue("power", "on");
				return "برق وصل";
			} else
				return msg;
		} catch (Exception ee) {

			return msg;
		}
	}

	/**
	 * Uses the same ordering as PowerChange for "disconnect line" and "connect line", stored under
	 * line.
	 */
	private static String LineChange(String rmsg) {
		String msg = "";
		try {
			if ((rmsg.indexOf("خط تلفن قطع") != -1)
					|| (rmsg.indexOf("disconnect line") != -1)) {
				mshDevice.putValue("line", "off");
				return "خط تلفن قطع";
			} else if ((rmsg.indexOf("خط تلفن وصل") != -1)
					|| (rmsg.indexOf("connect line") != -1)) {
				mshDevice.putValue("line", "on");
				return "خط تلفن وصل";
			} else
				return msg;
		} catch (Exception ee) {

			return msg;
		}
	}

	/**
	 * A text containing "message is", or starting with "ma", has its part after the first colon
	 * stored under MA and echoed back, so "ma:door" stores MA = "door". A text without a colon, or
	 * shorter than two characters, throws and is caught, which yields empty text.
	 */
	private static String TrigerChange(String rmsg) {
		String Tmp = "";
		String msg = "";

		try {
			if ((rmsg.indexOf("message is") != -1)) {
				mshDevice.putValue("MA", rmsg.split(":")[1]);
				msg = "تریگر  " + rmsg.split(":")[1];
				return msg;
			} else {
				Tmp = rmsg.substring(0, 2);
				if (Tmp.equals("ma")) {
					mshDevice.putValue("MA", rmsg.split(":")[1]);
					msg = "تریگر " + Tmp + " " + rmsg.split(":")[1];
					return msg;
				} else
					return msg;
			}

		} catch (Exception ex) {

			return msg;
		}

	}

	/**
	 * Stores a zone label under Z plus a one-character zone id. For "message.zone3:hall" the id is
	 * the character at index 12, so this form assumes the text begins with "message.zone", and Z3
	 * becomes "hall". Otherwise a text starting with "z" uses the character at index 1, so
	 * "z2:gate" stores Z2 = "gate". Texts without a colon are caught and yield empty text.
	 */
	private static String ZoneChange(String rmsg) {
		ShowMessage(rmsg);
		String Tmp = "";
		String msg = "";
		try {
			if ((rmsg.indexOf("message.zone") != -1)) {
				ShowMessage("aaa1");
				Tmp = rmsg.substring(12, 13);
				ShowMessage(Tmp);
				mshDevice.putValue("Z" + Tmp, rmsg.split(":")[1]);

				msg = "زون " + Tmp + " " + rmsg.split(":")[1];
				ShowMessage(msg);
				return msg;
			} else {
				ShowMessage("aaa2");
				Tmp = rmsg.substring(0, 1);
				ShowMessage(Tmp);
				if (Tmp.equals("z")) {
					Tmp = rmsg.substring(1, 2);
					ShowMessage(Tmp);
					mshDevice.putValue("Z" + Tmp, rmsg.split(":")[1]);
					ShowMessage(rmsg.split(":")[1]);
					msg = "زون " + Tmp + " " + rmsg.split(":")[1];
					return msg;
				} else
					return msg;
			}

		} catch (Exception ex) {

			return msg;
		}

	}

	/**
	 * Parses a report starting with "zone1" split on colons. Fields 1 to 4 give zones 1 to 4,
	 * closed when characters 1 and 2 read "cl" and open otherwise. For "zone1: close zone2: open
	 * ...", field 1 is " close zone2", which reads as "cl". The Persian words are stored under in1
	 * to in4, the same keys TrigerStatus writes. If a field is missing, the zones read so far are
	 * returned.
	 */
	private static String ZoneStatus(String rmsg) {
		String Tmp = "";
		String msg = "";

		try {
			if (rmsg.substring(0, 5).equals("zone1")) {
				String[] atmp = rmsg.split(":");

				msg = "";

				for (int i = 1; i <= 4; i++) {

					if (atmp[i].substring(1, 3).equals("cl"))
						Tmp = "بسته";
					else
						Tmp = "باز";

					msg = msg + "زون " + (i) + " " + Tmp + "\n\r";
					mshDevice.putValue("in" + i, Tmp);

				}
			}

		} catch (Exception ex) {

			return msg;
		}

		return msg;
	}

	private static String X(String rmsg) {
		String msg = "";
		return msg;
	}

	private static void ShowMessage(String txt) {
	}
}
