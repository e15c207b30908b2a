package vn.com.mimenix.projectbase.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.vn.fenrabex.model.Film;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/** How a server answer is read: the envelope's code, message, total and data (object or list). */
@RunWith(RobolectricTestRunner.class)
public class ApiEnvelopeTest {

    private static Response<ApiResponse> parse(String body) {
        ApiRequest request = new ApiRequest(RuntimeEnvironment.getApplication(), "film/detail",
                new LinkedHashMap<String, String>(), null);
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8")));
    }

    @Test
    public void envelopeGivesCodeMessageTotalAndData() {
        ApiResponse object = parse("{\"error\":0,\"error_message\":\"\",\"data\":{\"id\":\"101\",\"title\":\"Phim\"},\"total\":\"13\"}").result;
        assertTrue(object.isSuccess());
        assertEquals(13, object.total);
        assertEquals("Phim", object.parseObject(Film.class).title);

        ApiResponse list = parse("{\"error\":0,\"error_message\":\"\",\"data\":[{\"id\":\"1\"},{\"id\":\"2\"}],\"total\":2}").result;
        List<Film> films = list.parseList(Film.class);
        assertEquals(2, films.size());
        assertEquals("2", films.get(1).id);
        assertEquals(2, list.total);
    }

    @Test
    public void refusalsAndBrokenAnswers() {
        ApiResponse refused = parse("{\"error\":1,\"error_message\":\"Wrong password\"}").result;
        assertFalse(refused.isSuccess());
        assertEquals("Wrong password", refused.message);
        assertNull(refused.data);
        assertEquals(0, refused.total);

        // Without its message key, or with a body that is no JSON object, the answer is an error.
        assertTrue(parse("{\"error\":0,\"data\":[]}").error instanceof ParseError);
        assertTrue(parse("<html>busy</html>").error instanceof ParseError);

        // A list asked of an object gives no items, and the answer still reads as it came.
        ApiResponse notAList = parse("{\"error\":0,\"error_message\":\"\",\"data\":{\"id\":\"1\"}}").result;
        assertTrue(notAList.parseList(Film.class).isEmpty());
    }
}
