package app.touch;

/** Connector handed to BehaviourApi.setChunkConnector. */
public interface ChunkConnector {
}
