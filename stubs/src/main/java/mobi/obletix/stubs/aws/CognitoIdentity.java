package mobi.obletix.stubs.aws;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Cognito identity service (a sign-in service that can't be had here). It does
 * no authentication at all: it hands out an identity id for a signed-in user, derived from the
 * pool, the developer provider and the user's id, so the same user always gets the same id, in
 * Cognito's "&lt;region&gt;:&lt;uuid&gt;" form.
 */
public class CognitoIdentity {
    private final String poolId;
    private final String region;
    private final String providerName;

    public CognitoIdentity(String poolId, String region, String providerName) {
        this.poolId = poolId;
        this.region = region;
        this.providerName = providerName;
    }

    public String identityIdFor(String userId) {
        final String login = poolId + '/' + providerName + '/' + userId;
        return region + ':' + UUID.nameUUIDFromBytes(login.getBytes(StandardCharsets.UTF_8));
    }
}
