/*
 * Reads NMEA text from the inherited input stream in chunks of up to 512 bytes and, when output is
 * set, echoes the raw bytes to it. Each sentence runs from '$' to a line feed, has its XOR
 * checksum verified and has its body passed to a SentenceSink. A sentence can span several reads:
 * its bytes accumulate in sentenceBuffer, and sentenceLength and inSentence persist in fields
 * between calls. Sentences with a bad checksum or longer than 128 bytes are logged and dropped.
 */
package unnamed;

import java.io.IOException;

public class NmeaSentenceReader extends BaseParser {
   protected static final Logger log = Logger.getLogger(NmeaSentenceReader.class, 5);
   private SentenceSink sentenceSink;
   private byte[] readBuffer = new byte[512];
   private byte[] sentenceBuffer = new byte[128];
   // a sentence that the data read so far ends inside is kept for the next call
   private int sentenceLength = 0;
   /**
    * Set to 1 at a '$' and cleared when the sentence is passed on or dropped.
    */
   private int inSentence = 0;

   public NmeaSentenceReader() {
   }

   public boolean init(Settings config) {
      // parseData calls this sink, so init must run first.
      this.sentenceSink = new SentenceSink(this.handler);
      return super.init(config);
   }

   public boolean activate(Settings config) {
      return super.activate(config);
   }

   public void parseData() throws IOException {
      int position = 0;
      int bytesInBuffer = 0;
      int sentenceStart = 0;
      int sentenceComplete = 0;

      // Continues while the stream has bytes or position still points into the unscanned rest of
      // the current chunk.
      while((this.in.available() > 0 || position > 0) && !this.stopRequested) {
         if(position == 0) {
            bytesInBuffer = this.in.read(this.readBuffer);
            this.bytesRead += bytesInBuffer;
            if(this.output != null) {
               this.output.write(this.readBuffer, 0, bytesInBuffer);
               this.output.flush();
            }
         }

         // a sentence carried over from the previous buffer continues at its start
         if(inSentence != 0) {
            sentenceStart = 0;
         }

         while(true) {
            if(position >= bytesInBuffer || sentenceComplete != 0) {
               // No '$' has been seen, so the scanned bytes are discarded.
               if(inSentence == 0) {
                  position = 0;
                  sentenceLength = 0;
                  sentenceComplete = 0;
                  break;
               }

               // Checked before copying so arraycopy cannot run past the 128-byte sentenceBuffer.
               if(sentenceLength + position - sentenceStart > 128) {
                  log.error("Error: NMEA string was longer than 128 char, but max should be 82");
                  position = 0;
                  sentenceLength = 0;
                  inSentence = 0;
                  sentenceComplete = 0;
                  break;
               }

               System.arraycopy(this.readBuffer, sentenceStart, this.sentenceBuffer, sentenceLength, position - sentenceStart);
               sentenceLength += position - sentenceStart;
               // Only a fully scanned chunk sends the outer loop back to read; otherwise scanning
               // resumes after the finished sentence.
               if(position == bytesInBuffer) {
                  position = 0;
               }

               // The sentence is unfinished, so its bytes stay in sentenceBuffer and the next
               // chunk continues it from offset 0.
               if(sentenceComplete == 0) {
                  break;
               }

               String sentence;
               if(this.isChecksumValid(this.sentenceBuffer, sentenceLength)) {
                  // drop the leading '$' with the talker id and the trailing "*hh\r\n"
                  sentence = new String(this.sentenceBuffer, 3, sentenceLength - 8);
                  this.sentenceSink.handleSentence(sentence, true);
               } else {
                  sentence = new String(this.sentenceBuffer, 0, sentenceLength);
                  log.error("NMEA sentence has incorrect checksum, discarding: " + sentence);
               }

               sentenceLength = 0;
               inSentence = 0;
               sentenceComplete = 0;
               break;
            }

            switch(this.readBuffer[position]) {
            case '\n':
               if(inSentence != 0) {
                  sentenceComplete = 1;
               }
               break;
            case '$':
               sentenceStart = position;
               inSentence = 1;
            }

            // Incrementing after the '\n' case puts the newline inside the copied range.
            ++position;
         }
      }

   }

   private boolean isChecksumValid(byte[] sentence, int length) {
      // Eight bytes is the least that holds '$', the two characters skipped before the body and
      // the "*hh\r\n" tail.
      if(length < 8) {
         return false;
      } else {
         // XOR of all characters between '$' and '*'
         byte checksum = sentence[1];

         // Stops before the '*' at length-5; for "$AB*03\r\n" (length 8), 'A' 0x41 XOR 'B' 0x42
         // gives 0x03, which matches the hex "03" read at length-4.
         for(int i = 2; i < length - 5; ++i) {
            checksum ^= sentence[i];
         }

         try {
            // byteValue turns values above 0x7F into negative bytes, matching the sign of the XOR
            // result.
            byte expected = Integer.valueOf(new String(sentence, length - 4, 2), 16).byteValue();
            return expected == checksum;
         } catch (NumberFormatException e) {
            log.error("Target checksum not recognised: " + new String(sentence, length - 4, 2));
            return false;
         }
      }
   }
}
