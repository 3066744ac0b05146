package core.net.http;

import java.net.Proxy;

public class HttpClientConfig {
    public int connectTimeoutMillis;
    public int readTimeoutMillis;
    public int writeTimeoutMillis;
    public Proxy proxy;
}
