package jp.talveren.gcm;

/**
 * Metadata about a GCM client.
 * 
 * Used so that GCM Events can be dispatched to particular client upon receipt of message.
 *
 */
public class GCMClientMetadata {
    /**
     * Receiver class that messages for mGCMProjectId are broadcast to.
     */
    public final Class<? extends GCMClient> mClass;
    public final String mFQN;
    public final String mGCMProjectId;
    
    /**
     * The order is class, project id, name, while the fields are declared in a different order.
     */
    public GCMClientMetadata(Class<? extends GCMClient> className, String projectId, String fullyQualifiedName) {
        this.mClass = className;
        this.mFQN = fullyQualifiedName;
        this.mGCMProjectId = projectId;
    }
    
}
