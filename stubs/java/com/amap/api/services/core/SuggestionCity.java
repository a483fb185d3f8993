// Stand-in for AMap search SDK (com.amap.api.services), whose served version needs Android's native engine, a device and AMap's servers, which can't run here: a suggested city of a POI result (only its type is used).
package com.amap.api.services.core;

public class SuggestionCity {
}
