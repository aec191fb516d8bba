package com.soltefen.mobile.http2;

import java.util.List;

public interface ConnectionFactory {

    HttpService createConnection(int readTimeout, List<String> certsAsStrings);
}
