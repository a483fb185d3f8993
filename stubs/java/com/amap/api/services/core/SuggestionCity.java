// Stand-in for AMap search SDK (com.amap.api.services), not served: a suggested city of a POI result (only its type is used).
package com.amap.api.services.core;

public class SuggestionCity {
}
