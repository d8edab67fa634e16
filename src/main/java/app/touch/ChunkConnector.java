package app.touch;

/** Connector handed to SensorCollector2.setChunkConnector. */
public interface ChunkConnector {
}
