package app.core.net.common;

/**
 * Base of the result-code holders (com.free.iab.vip.result.ResultCodes); it holds no codes itself.
 */
public class ResultCodes {
}
