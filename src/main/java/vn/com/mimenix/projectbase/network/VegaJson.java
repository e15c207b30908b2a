package vn.com.mimenix.projectbase.network;

/**
 * The older name of a parsed answer, handed to the listeners of
 * {@link vn.com.mimenix.projectbase.network.api.NewApiBase}: an {@link ApiResponse} that also
 * names the list total count.
 */
public class VegaJson extends ApiResponse {

    /**
     * Total entry of a list, as {@link ApiResponse#total}
     */
    public int count;

    /**
     * Takes over the fields the request read from the server answer.
     */
    public VegaJson(ApiResponse response) {
        super();
        code = response.code;
        message = response.message;
        data = response.data;
        total = response.total;
        raw = response.raw;
        count = response.total;
    }

    /**
     * Parse data to object of given type, as {@link #parseObject(Class)}
     */
    public <T> T to(Class<T> type) {
        return parseObject(type);
    }
}
