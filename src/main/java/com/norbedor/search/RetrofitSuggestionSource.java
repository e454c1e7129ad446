/*
 * Fetches search suggestions over HTTP with Retrofit, building a new API client on every fetch
 * with a base URL read from a string preference that has a built-in default. The body must be a
 * two-element JSON array of query text and suggestion list; any other shape becomes an
 * IOException. Suggestions are then cut to the limit from the injected integer preference.
 */
package com.norbedor.search;

import com.norbedor.defaults.ServiceModule;
import com.norbedor.utility.AppInstance;
import com.norbedor.utility.Logger;
import com.norbedor.utility.prefs.CreationContext;
import com.norbedor.utility.prefs.Preference;
import com.norbedor.utility.prefs.StringPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import lombok.SneakyThrows;

class RetrofitSuggestionSource implements SuggestionSource {

  /**
   * Read on every fetch, so a changed limit applies from the next request.
   */
  private final Preference<Integer> limit;

  RetrofitSuggestionSource(Preference<Integer> limit) {
    this.limit = limit;
  }

  interface SuggestionsApi {

    @GET("suggestion")
    Call<List<Object>> getSuggestions(@Query("q") String query,
        @Query("format") String format);
  }

  private SuggestionsApi createApi() {
    Retrofit.Builder builder = AppInstance.requireInstance()
        .requireModule(ServiceModule.class)
        .createRetrofitBuilder();
    builder.baseUrl(new StringPreference(new CreationContext<>(AppInstance.requireInstance(),
        "search__suggestion_feed_url", () -> "https://suggest.searchwidget.example/suggestionFeed/",
        "com.norbedor")).get());
    return builder.build().create(SuggestionsApi.class);
  }

  /**
   * SneakyThrows lets the checked IOException escape although SuggestionSource declares no
   * exceptions; SuggestionAdapter catches it as IOException.
   */
  @SneakyThrows
  @Override
  public List<SearchQuery> fetchSuggestions(String query) {
    SuggestionsApiResponse response;
    try {
      List<Object> json = createApi()
          .getSuggestions(query, "json")
          .execute()
          .body();

      // Retrofit gives a null body for non-2xx responses, and that case is rejected along with any
      // array length other than two.
      if (json == null || json.size() != 2) {
        throw new IOException("invalid response format");
      }

      try {
        // Example: the body ["pizz", ["pizza", "pizza hut"]] yields the suggestions pizza and
        // pizza hut.
        response = new SuggestionsApiResponse((String) json.get(0),
            (List<String>) json.get(1));
      } catch (ClassCastException e) {
        throw new IOException("invalid response format", e);
      }
    } catch (IOException e) {
      throw e;
    } catch (Throwable t) {
      Logger.log(String.valueOf(t), false);
      throw t;
    }

    List<SearchQuery> result = new ArrayList<>(response.suggestions.size());
    // Example: a limit of 5 with eight suggestions keeps the first five; a limit of 0 or below
    // returns an empty list.
    int maxSuggestions = limit.get();
    for (String suggestion : response.suggestions) {
      if (result.size() >= maxSuggestions) {
        break;
      }
      result.add(new SearchQuery(suggestion));
    }
    return result;
  }
}
