package com.caltevik.denko.Helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Static helpers shared by the screens: JSON through one Jackson mapper, the app's message
 * dialogs, number formats built from the decimal counts stored in Config, raw resource text and
 * hex output.
 */
public class Utils {

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Number of decimals used when a stored decimal setting is empty or not a number.
     */
    private static final int DEFAULT_DECIMALS = 2;

    private static ObjectMapper objectMapper;

    /**
     * Configured like the mapper in ApiModule, so JSON stored from a response reads back the same
     * way: extra fields are ignored instead of failing.
     */
    private static ObjectMapper getObjectMapper() {
        if (objectMapper == null) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, false);
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            objectMapper = mapper;
        }
        return objectMapper;
    }

    /**
     * Returns null when the object cannot be written as JSON.
     */
    public static <T> String jsonToString(T object) {
        try {
            return getObjectMapper().writeValueAsString(object);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null or empty string and for JSON that does not fit the class, so callers
     * reading an unset Config value get null rather than an exception.
     */
    public static <T> T jsonStringToObject(String json, Class<T> valueType) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return getObjectMapper().readValue(json, valueType);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a JSON array into a list of the given element class. Null on empty or unreadable input,
     * as for jsonStringToObject.
     */
    public static <T> List<T> jsonStringToObjectList(String json, Class<T> elementType) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            ObjectMapper mapper = getObjectMapper();
            CollectionType listType = mapper.getTypeFactory().constructCollectionType(List.class, elementType);
            return mapper.readValue(json, listType);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Two-button dialog callback; yesClick for the positive button, NoClick for the negative one.
     */
    public interface AlertDialogButtonClickInterface {
        void yesClick();

        void NoClick();
    }

    /**
     * Single-button dialog callback, called when the button is pressed.
     */
    public interface AlertDialogOkButtonClickInterface {
        void yesClick();
    }

    private static AlertDialog.Builder newBuilder(Context ctx, int iconResId, String title, String message) {
        int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.R.style.Theme_Material_Light_Dialog_Alert : AlertDialog.THEME_HOLO_LIGHT;
        return new AlertDialog.Builder(ctx, theme)
                .setIcon(iconResId)
                .setTitle(title)
                .setMessage(message);
    }

    /**
     * Information dialog with a single button that only closes it. The button text is Android's
     * own "OK".
     */
    public static void showMessage(Context ctx, int iconResId, String title, String message) {
        try {
            newBuilder(ctx, iconResId, title, message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            // A screen that is already finishing can no longer show a window.
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so the callback always runs once the dialog goes away.
     */
    public static void showMessage(Context ctx, int iconResId, String title, String message, String okText,
                                   final AlertDialogOkButtonClickInterface listener) {
        try {
            newBuilder(ctx, iconResId, title, message)
                    .setCancelable(false)
                    .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.yesClick();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes/no dialog. Not cancelable, so exactly one of the two callbacks runs.
     */
    public static void showMessage(Context ctx, int iconResId, String title, String message, String yesText, String noText,
                                   final AlertDialogButtonClickInterface listener) {
        try {
            newBuilder(ctx, iconResId, title, message)
                    .setCancelable(false)
                    .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.yesClick();
                            }
                        }
                    })
                    .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.NoClick();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored decimal settings are strings; an empty or non-numeric value falls back to
     * DEFAULT_DECIMALS and a negative one counts as 0.
     */
    private static int parseDecimals(String decimals) {
        if (decimals == null) {
            return DEFAULT_DECIMALS;
        }
        try {
            int value = Integer.parseInt(decimals.trim());
            return value < 0 ? 0 : value;
        } catch (NumberFormatException e) {
            return DEFAULT_DECIMALS;
        }
    }

    /**
     * Grouped number with exactly that many decimals: "2" gives the pattern "#,##0.00", so
     * 1234.5 shows as "1,234.50" in an English locale; "0" gives "#,##0".
     */
    public static DecimalFormat GetDecimalFormat(String decimals) {
        int count = parseDecimals(decimals);
        StringBuilder pattern = new StringBuilder("#,##0");
        if (count > 0) {
            pattern.append('.');
            for (int i = 0; i < count; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }

    /**
     * String.format pattern for one floating-point argument with that many decimals: "2" gives
     * "%,.2f". The argument must be a float or double.
     */
    public static String GetFormat(String decimals) {
        return "%,." + parseDecimals(decimals) + "f";
    }

    /**
     * Whole raw resource as UTF-8 text. Returns null if it cannot be read.
     */
    public static String getRawText(Context ctx, int rawResId) {
        InputStream inputStream = null;
        try {
            inputStream = ctx.getResources().openRawResource(rawResId);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return new String(outputStream.toByteArray(), Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Two upper-case hex digits per byte, most significant nibble first.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }
}
