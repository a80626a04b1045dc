/*
 * Gson TypeAdapter for untyped JSON. read walks the token stream recursively, one call per value,
 * so nested arrays and objects become nested ArrayLists and HashMaps of the same plain values.
 * write hands any non-null value to a default Gson.
 */
package xd.sdk;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into plain Java values: objects to Map, arrays to ArrayList, whole numbers to Integer
 * (Long past an int's range), other numbers to Double, so that the handles' (int) casts hold.
 */
public class GsonTypeAdapter extends TypeAdapter<Object> {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // A new default Gson is made on each call and serializes by the value's runtime class,
            // not by the declared Object.
            new Gson().toJson(value, value.getClass(), out);
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new HashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    // A repeated key keeps only its last value, because HashMap.put replaces the
                    // earlier one.
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // Parsing the number's text as a BigDecimal keeps its exact value until the type
                // is chosen: 7 and 7.0 both give Integer 7, since intValueExact fails only on a
                // non-zero fraction or a value out of range; 3000000000 gives a Long; 1.5 gives a
                // Double.
                BigDecimal number = new BigDecimal(in.nextString());
                try {
                    return number.intValueExact();
                } catch (ArithmeticException notInt) {
                    try {
                        return number.longValueExact();
                    } catch (ArithmeticException notLong) {
                        return number.doubleValue();
                    }
                }
            case BOOLEAN:
                return in.nextBoolean();
            // nextNull throws on anything but a JSON null, so a token that is out of place fails
            // here.
            default:
                in.nextNull();
                return null;
        }
    }
}
