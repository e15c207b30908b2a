package vn.com.mimenix.projectbase.network.request;

/**
 * The <code>Param</code> is a following structure (<code>key</code>, <code>value</code>) to delivery param data of a request
 */
public class Param {
    public String key;
    public String value;

    /**
     * Create a param that has key <code>key</code> and value <code>value</code>
     * @param key The key of the param
     * @param value The value of the param
     * @return the param created
     */
    public static Param of(String key, String value) {
        // toParams uses key as a map key, so a repeated key keeps only its last value.
        Param param = new Param();
        param.key = key;
        param.value = value;
        return param;
    }
}
