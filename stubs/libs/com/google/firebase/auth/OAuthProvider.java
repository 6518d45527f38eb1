// Stand-in for firebase-auth's OAuthProvider (no registry serves firebase-auth): the provider id,
// scopes and custom parameters a sign-in with an identity provider asks for.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OAuthProvider {
  private final String providerId;
  private final List<String> scopes;
  private final Map<String, String> customParameters;

  private OAuthProvider(String providerId, List<String> scopes, Map<String, String> customParameters) {
    this.providerId = providerId;
    this.scopes = scopes;
    this.customParameters = customParameters;
  }

  public String getProviderId() {
    return providerId;
  }

  /**
   * This stub accepts any provider id, even an empty one, whereas firebase-auth's newBuilder
   * rejects an empty id.
   */
  public static Builder newBuilder(String providerId) {
    return new Builder(providerId);
  }

  public static final class Builder {
    private final String providerId;
    private List<String> scopes = new ArrayList<>();
    private final Map<String, String> customParameters = new HashMap<>();

    private Builder(String providerId) {
      this.providerId = providerId;
    }

    public List<String> getScopes() {
      return scopes;
    }

    public Builder setScopes(List<String> scopes) {
      this.scopes = new ArrayList<>(scopes);
      return this;
    }

    public Builder addCustomParameter(String key, String value) {
      customParameters.put(key, value);
      return this;
    }

    public OAuthProvider build() {
      return new OAuthProvider(providerId, Collections.unmodifiableList(scopes), Collections.unmodifiableMap(customParameters));
    }
  }
}
