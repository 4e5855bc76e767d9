// Stand-in for ML Kit's text recognition (com.google.mlkit:text-recognition), which runs only through
// Android native code: the recogniser hands the bitmap to Debian's tesseract-ocr (German, sparse text
// mode, which keeps a table's columns apart as ML Kit does) on a background thread and returns its
// words as lines with their boxes, through a real Play services Task whose listeners run on the main
// thread.
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptions): TextRecognizer = TextRecognizer()
}

class TextRecognizer internal constructor() {
    fun process(image: InputImage): Task<Text> {
        val source = TaskCompletionSource<Text>()
        thread {
            try {
                source.setResult(recognize(image.bitmap))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    private fun recognize(bitmap: Bitmap): Text {
        val file = File.createTempFile("scan", ".png")
        try {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val process = ProcessBuilder("tesseract", file.path, "stdout", "-l", "deu", "--psm", "11", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            val rows = process.inputStream.bufferedReader().readLines()
            if (process.waitFor() != 0) throw IOException("tesseract failed")
            // Columns: level page block paragraph line word left top width height confidence text;
            // level 5 rows are words.
            val words = rows.map { it.split('\t') }.filter { it.size == 12 && it[0] == "5" && it[11].isNotBlank() }
            val blocks = words.groupBy { it[2] }.values.map { blockWords ->
                Text.TextBlock(blockWords.groupBy { it.subList(3, 5) }.values.map { lineWords ->
                    val boxes = lineWords.map { w ->
                        val (left, top, width, height) = w.subList(6, 10).map(String::toInt)
                        Rect(left, top, left + width, top + height)
                    }
                    Text.Line(lineWords.joinToString(" ") { it[11] }, Rect(boxes[0]).apply { boxes.forEach(::union) })
                })
            }
            return Text(blocks.flatMap { it.lines }.joinToString("\n") { it.text }, blocks)
        } finally {
            file.delete()
        }
    }
}

class Text(val text: String, val textBlocks: List<TextBlock>) {
    class TextBlock(val lines: List<Line>)
    class Line(val text: String, val boundingBox: Rect?)
}
