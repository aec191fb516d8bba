package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface EntityDao2 {
   List<ServerResponse> getAll();
   List<Long> insertAll(ServerResponse... params);
   long insert(ServerResponse params);
   void clear();
   int deleteAll(ServerResponse... params);
   int count();
   ServerResponse getAt(int offsetId);
   ServerResponse getById(int offsetId);
}
